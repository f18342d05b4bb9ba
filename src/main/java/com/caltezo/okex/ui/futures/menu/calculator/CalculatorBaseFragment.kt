package com.caltezo.okex.ui.futures.menu.calculator

import com.caltezo.core.base.BaseFragment

/**
 * A page of the futures calculator: it loads the coin's fees and leverages, checks its inputs and
 * shows the result.
 */
abstract class CalculatorBaseFragment : BaseFragment() {

    /** The fees and the leverage list of the coin (CalculatorManager). */
    abstract fun loadCalculatorInfo()

    /** Whether every input needed is entered; enables the calculate button. */
    abstract fun checkValidity(): Boolean

    /** Shows the result of the entered values. */
    abstract fun calculate()
}

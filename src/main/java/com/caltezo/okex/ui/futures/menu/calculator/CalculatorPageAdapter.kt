/*
 * Supplies the three calculator pages for a pager: RPL, close price and liquidation. Each page is
 * built through its fragment factory with the same symbol.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Fragment
import android.app.FragmentManager

import com.caltezo.core.base.FragmentPagerAdapter

class CalculatorPageAdapter(fm: FragmentManager, symbol: String) : FragmentPagerAdapter(fm) {
    val mSymbol: String

    init {
        mSymbol = symbol
    }

    override fun getItem(position: Int): Fragment {

        // Positions 0 and 1 are matched exactly. Any other position, including 2 as the last
        // counted page, yields the liquidation page.
        return when (position) {
            0 -> CalculatorRPLFragment.factory.newInstance(mSymbol)
            1 -> CalculatorClosePriceFragment.factory.newInstance(mSymbol)
            else -> CalculatorLiquidationFragment.factory.newInstance(mSymbol)
        }
    }

    override fun getCount(): Int {
        return 3
    }

}

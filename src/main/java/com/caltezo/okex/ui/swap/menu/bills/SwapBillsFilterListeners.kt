package com.caltezo.okex.ui.swap.menu.bills

import android.view.View
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.widget.selectview.singlerow.SingleRowSelectView
import com.caltezo.okex.swap.manager.SwapCoinsManager
import io.reactivex.functions.Function

/**
 * Opens the time-range filter of the swap bills.
 */
class TimeClickListener(private val fragment: SwapFururesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showTimeSelect(v)
    }
}

/**
 * Opens the contract filter of the swap bills.
 */
class SymbolClickListener(private val fragment: SwapFururesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showSymbolSelect(v)
    }
}

/**
 * Opens the bill-type filter of the swap bills.
 */
class TypeClickListener(private val fragment: SwapFururesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showTypeSelect(v)
    }
}

/**
 * Turns the loaded swap contracts into the contract filter's choices: the contract's label shown,
 * the contract item as value.
 */
class SymbolListMapper : Function<String, List<SingleRowSelectView.Data>> {
    override fun apply(t: String): List<SingleRowSelectView.Data> {
        return SwapCoinsManager.getContracts().map {
            SingleRowSelectView.Data(SwapContractHelper.getContractLabel(it.contract), it)
        }
    }
}

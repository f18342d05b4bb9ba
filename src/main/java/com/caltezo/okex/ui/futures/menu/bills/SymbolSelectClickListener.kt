package com.caltezo.okex.ui.futures.menu.bills

import android.view.View

/**
 * Opens the symbol filter of the futures bills.
 */
class SymbolSelectClickListener(private val fragment: FuturesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showSymbolSelector(v)
    }
}

package com.caltezo.okex.ui.futures.menu.bills

import android.view.View

/**
 * Opens the type filter of the futures bills.
 */
class TypeSelectClickListener(private val fragment: FuturesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showTypeSelector(v)
    }
}

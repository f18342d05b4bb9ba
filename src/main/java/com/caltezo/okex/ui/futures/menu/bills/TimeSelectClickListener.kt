package com.caltezo.okex.ui.futures.menu.bills

import android.view.View

/**
 * Opens the time filter of the futures bills.
 */
class TimeSelectClickListener(private val fragment: FuturesBillsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showTimeSelector(v)
    }
}

package com.caltezo.okex.ui.mine.statement.spot

import android.view.View

/**
 * Opens the choice of the time range of the bills page under the tapped filter.
 */
class TimeSelectClickListener(private val activity: SpotStatementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showTimeSelector(v)
    }
}

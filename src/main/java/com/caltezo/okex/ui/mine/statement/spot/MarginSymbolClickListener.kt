package com.caltezo.okex.ui.mine.statement.spot

import android.view.View

/**
 * Opens the choice of the margin pair of the bills page under the tapped filter.
 */
class MarginSymbolClickListener(private val activity: SpotStatementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showMarginSymbolSelector(v)
    }
}

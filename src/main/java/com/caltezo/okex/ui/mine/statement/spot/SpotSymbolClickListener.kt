package com.caltezo.okex.ui.mine.statement.spot

import android.view.View

/**
 * Opens the choice of the spot coin of the bills page under the tapped filter.
 */
class SpotSymbolClickListener(private val activity: SpotStatementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showSpotSymbolSelector(v)
    }
}

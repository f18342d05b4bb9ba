package com.caltezo.okex.ui.mine.statement.spot

import android.view.View

/**
 * Opens the choice of the bill type of the bills page under the tapped filter.
 */
class TypeClickListener(private val activity: SpotStatementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showTypeSelector(v)
    }
}

/*
 * Shows a non-cancelable dialog where the user picks an account type, then chains to a second
 * dialog for that choice. The "new" choice opens a how-to-buy guide that routes to "c2c_guide".
 * The "old" choice opens a recharge guide that records an event and routes to "recharge". Each
 * click handler dismisses its own dialog before opening the next one, so only one guide dialog is
 * on screen at a time.
 */
package com.caltezo.okex.ui.home.ui

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import com.caltezo.components.track.onEvent
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * The activity is used to build each dialog and view and to create the router, so it must still be
 * showing when a button is tapped.
 */
fun showNewAccountGuide(activity: Activity) {
    val dialog = CommonDialog.CommonDialogBuilder(activity)
            .setTitle(R.string.new_account_title)
            .setCancelable(false)
            .build()
    val accountView = AccountTypeGuideView(activity)
    accountView.setOnNewClick {
        dialog.dismiss()
        showC2cGuideDialog(activity)
    }
    accountView.setOnOldClick {
        dialog.dismiss()
        showRechargeDialog(activity)
    }
    accountView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.customView = accountView
    dialog.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.icon_close))
    dialog.show()
}

private fun showRechargeDialog(activity: Activity) {
    // This builder sets no title and no cancelable flag, so the builder's defaults apply, unlike
    // the two other dialogs here.
    val dialog = CommonDialog.CommonDialogBuilder(activity).build()
    val rechargeView = RechargeGuideView(activity)
    rechargeView.setOnButtonClick {
        dialog.dismiss()
        // The event is recorded only when the button is tapped, not when the dialog is closed with
        // the close icon.
        onEvent("okextab_user_in")
        ORouter.create(activity).nav("recharge")
    }
    dialog.customView = rechargeView
    dialog.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.icon_close))
    dialog.show()
}

private fun showC2cGuideDialog(activity: Activity) {
    val dialog = CommonDialog.CommonDialogBuilder(activity)
            .setCancelable(false)
            .setTitle(R.string.how_to_buy_btc)
            .build()
    val howToBuyView = HowToBuyGuideView(activity)
    howToBuyView.setButtonClickListener {
        dialog.dismiss()
        ORouter.create(activity).nav("c2c_guide")
    }
    dialog.customView = howToBuyView
    dialog.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.icon_close))
    dialog.show()
}

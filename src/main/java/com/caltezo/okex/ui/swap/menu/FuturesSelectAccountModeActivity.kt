/*
 * Lets the user switch the current swap contract between cross and fixed margin after a
 * confirmation dialog. init reads the current mode from the launching intent through
 * SelectModeIntentExtra and ticks the matching row. It then wires each row to alertSwitch, with
 * mode 1 for cross and 2 for fixed. alertSwitch shows an OKexDialog whose confirm button calls
 * doSwitch, which posts the mode for the current contract id. On code 0, doSwitch returns the mode
 * under the "bondtype" extra and finishes. The dialog is kept in a field so both the confirm
 * button and onDestroy can dismiss it.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SwapMarginModeSettingsBody
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentExtra
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.requests.RequestManager

class FuturesSelectAccountModeActivity : BaseActivity() {

    companion object {
    }

    /**
     * Created in init and filled from the launching intent. Only its bondType is read, to pick
     * which row gets the tick.
     */
    private var intentExtra: SelectModeIntentExtra? = null
    /**
     * Latest confirmation dialog; it is read when OK is clicked, dismissed and cleared in
     * onDestroy.
     */
    private var dialog: OKexDialog? = null

    override val contentView: Int
        get() = R.layout.activity_futures_select

    override fun init() {
        val tips = findViewById(R.id.tips) as TextView
        tips.setText(R.string.futures_switch_account_mode_tips)

        val appBar = findViewById(R.id.appbar) as AppBarView
        val crossItem = findViewById(R.id.item_0) as TextView
        val fixedItem = findViewById(R.id.item_1) as TextView
        // The title is the current contract symbol in upper case, followed by the localized label.
        appBar.setTitle(SwapContractHelper.getInstance().currentSymbol.toUpperCase() + resources.getString(R.string.futures_switch_account_mode))
        crossItem.setText(R.string.futures_switch_account_mode_cross)
        fixedItem.setText(R.string.futures_switch_account_mode_fixed)

        intentExtra = SelectModeIntentExtra()
        intentExtra?.initFromIntent(intent)
        // Only modes 1 and 2 set a tick. Any other value leaves both rows with the drawables from
        // the layout.
        if (intentExtra?.bondType == 1) {
            crossItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            fixedItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else if (intentExtra?.bondType == 2) {
            crossItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            fixedItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        }

        // Tapping the row already ticked still opens the dialog and can send the same mode again.
        crossItem.setOnClickListener { alertSwitch(1) }
        fixedItem.setOnClickListener { alertSwitch(2) }
    }

    private fun alertSwitch(mode: Int) {
        // 显示换模式dialog
        val view = LayoutInflater.from(this).inflate(R.layout.futures_change_mode_dialog_content, null)
        val textView = view.find(R.id.tv_content) as TextView
        // A mode other than 1 or 2 keeps the layout's default text.
        if (mode == 1) {
            textView.text = getString(R.string.futures_select_account_mode_msg_cross)
        } else if (mode == 2) {
            textView.text = getString(R.string.futures_select_account_mode_msg_fixed)
        }
        // Cancel gets a null listener. The OK listener reads the dialog field when clicked, by
        // which time this assignment has happened.
        dialog = OKexDialog(this).showCustomView(
            getString(R.string.futures_switch_account_mode), view,
            getString(R.string.cancel), null,
            getString(R.string.ok), View.OnClickListener {
                // The request is only started here. Its outcome arrives later in the callback,
                // after the dialog is already dismissed.
                doSwitch(mode)
                if (dialog != null) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Sends bondType exactly as given, which is 1 for cross or 2 for fixed from the row listeners.
     */
    private fun doSwitch(bondType: Int) {
        RequestManager.createService(SwapApiService::class.java)
            .setPosMode(
                SwapMarginModeSettingsBody(
                    SwapContractHelper.getInstance().currentContractId,
                    bondType
                )
            )
            .subscribe(object : HttpCallback<BaseResp<Void>>(this@FuturesSelectAccountModeActivity) {
                override fun onResponse(response: BaseResp<Void>): Boolean {
                    // Any exception while handling the response is printed and swallowed, so the
                    // screen stays open without feedback.
                    try {
                        if (response.code == 0) {
                            val data = Intent()
                            // Example: confirming the fixed row returns 2 under "bondtype", a
                            // different key from the lever screen's result.
                            data.putExtra("bondtype", bondType)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        } else {
                            toast(response.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    toast(ExceptionMessages.getExceptionMessage(ex))
                    return false
                }
            })
    }

    override fun onDestroy() {
        // Dismissing here stops a showing dialog from outliving the activity. Errors from dismiss
        // are printed and ignored so super.onDestroy still runs.
        try {
            if (dialog != null) {
                dialog?.dismiss()
            }
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    class SelectModeIntentExtra : IntentExtra() {
        @JvmField
        var bondType: Int = 0
    }

}

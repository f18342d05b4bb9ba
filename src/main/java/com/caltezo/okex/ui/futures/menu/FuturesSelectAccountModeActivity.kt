/*
 * Lets the user switch the futures account mode for the current contract symbol between cross
 * (bondType 1) and fixed (bondType 2). init reads the mode now in force from the launching intent,
 * ticks the matching row and wires each row to alertSwitch. alertSwitch shows a confirmation
 * dialog, and only its OK button calls doSwitch, which posts the switch request. On code 0 the
 * chosen bondType goes back to the caller under the "bondtype" extra and the screen closes; any
 * failure only shows a toast and leaves the screen open.
 */
package com.caltezo.okex.ui.futures.menu

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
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
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.requests.RequestManager

class FuturesSelectAccountModeActivity : BaseActivity() {

    override val contentView = R.layout.activity_futures_select

    /**
     * Filled in init from the launching intent, so it stays null until init has run.
     */
    private var intentExtra: SelectModeIntentExtra? = null

    /**
     * Intent payload with the mode now in force: 1 for cross, 2 for fixed. The default 0 leaves
     * neither row ticked.
     */
    class SelectModeIntentExtra : IntentExtra() {
        @JvmField
        var bondType: Int = 0
    }

    override fun init() {
        val tips = findViewById(R.id.tips) as TextView
        tips.setText(R.string.futures_switch_account_mode_tips)
        var appBar = findViewById(R.id.appbar) as AppBarView
        var crossItem = findViewById(R.id.item_0) as TextView
        var fixedItem = findViewById(R.id.item_1) as TextView

        // The title is the upper-cased symbol description followed directly by the mode label,
        // with no separator.
        appBar.setTitle(StringBuilder().append(FuturesContractHelper.getInstance().symbolDesc.toUpperCase()).append(resources.getString(R.string.futures_switch_account_mode)).toString())
        crossItem.setText(R.string.futures_switch_account_mode_cross)
        fixedItem.setText(R.string.futures_switch_account_mode_fixed)

        // The intent is parsed in init itself, so bondType is set before the row icons below are
        // chosen.
        intentExtra = SelectModeIntentExtra()
        intentExtra?.initFromIntent(intent)

        // Only the row for the current mode shows the selected icon. Any other value keeps the
        // drawables from the layout.
        if (intentExtra?.bondType == 1) {
            crossItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            fixedItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else if (intentExtra?.bondType == 2) {
            crossItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            fixedItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        }

        // Tapping a row, even the one already ticked, only opens the confirmation and sends
        // nothing yet.
        crossItem.setOnClickListener({
            alertSwitch(1)
        })

        fixedItem.setOnClickListener({
            alertSwitch(2)
        })
    }

    /**
     * Holds the latest confirmation dialog so that the OK handler and onDestroy can both dismiss
     * it.
     */
    private var dialog: OKexDialog? = null

    /**
     * Only asks for confirmation. Nothing is sent until OK is pressed. bondType 1 picks the cross
     * message and 2 the fixed one; any other value keeps the text as inflated.
     */
    private fun alertSwitch(bondType: Int) {
        val layout = LayoutInflater.from(this).inflate(R.layout.futures_change_mode_dialog_content, null)
        val text = layout.find<TextView>(R.id.tv_content)
        if (bondType == 1) {
            text.text = getString(R.string.futures_select_account_mode_msg_cross)
        } else if (bondType == 2) {
            text.text = getString(R.string.futures_select_account_mode_msg_fixed)
        }
        dialog = OKexDialog(this).showCustomView(getString(R.string.futures_switch_account_mode),
                layout,
                getString(R.string.cancel),
                null,
                getString(R.string.ok),
                {
                    // The request is sent first and the dialog then closes. The result arrives
                    // later through the callback in doSwitch.
                    doSwitch(bondType)
                    dialog?.dismiss()
                })

    }

    private fun doSwitch(bondType: Int) {
        // start switch
        val req = FutureSwitchPositionRequest.FutureSwitchPositionReq()
        // The chosen bondType is sent as the direction, together with the current symbol and the
        // model held by LiquidationModelStore.
        req.direction = bondType
        req.symbol = FuturesContractHelper.getInstance().getCurrentSymbol()
        req.model = LiquidationModelStore.getModel()

        RequestManager.createService(ApiService::class.java).doFutureSwitch(req)
                .subscribe(object : HttpCallback<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes?>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        toast(ExceptionMessages.getExceptionMessage(ex))
                        return false
                    }

                    override fun onResponse(response: BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes?>): Boolean {
                        try {
                            // Only code 0 counts as success. For example, choosing fixed returns
                            // an intent with bondtype 2 and closes the screen. Any other code
                            // shows the server message and keeps the screen open.
                            if (response.code == 0) {
                                setResult(RESULT_OK, Intent().apply {
                                    putExtra("bondtype", bondType)
                                })
                                finish()
                            } else {
                                toast(response.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return false
                    }
                })
    }

    override fun onDestroy() {
        try {
            // Dismissing here keeps a dialog that is still open from outliving the activity. Any
            // error from dismissing is only logged.
            dialog?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    companion object
}

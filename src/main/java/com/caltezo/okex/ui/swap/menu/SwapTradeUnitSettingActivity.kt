/*
 * A settings screen that lets the user choose one of two trade-unit options for a swap contract
 * and saves the choice to the server. handleIntent reads the contract, the tips text and the
 * current selection from the launching intent into SelectIntentExtra. init shows the two rows and
 * marks the current one, and each row click calls doSwitch. When the server answers with code 0,
 * doSwitch returns the new value to the caller as the "selected" extra with RESULT_OK and closes
 * the screen.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.caltezo.biz.bean.SwapUserSettingsBody
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentExtra
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class SwapTradeUnitSettingActivity : BaseActivity() {

    private val mTips by ViewFinder.bindView<TextView>(this, R.id.tips)
    private val mItem0View by ViewFinder.bindView<TextView>(this, R.id.item_0)
    private val mItem1View by ViewFinder.bindView<TextView>(this, R.id.item_1)
    private val mTitleView by ViewFinder.bindView<AppBarView>(this, R.id.appbar)
    /**
     * init and doSwitch read this through safe calls, so a null extra leaves the tips unset and
     * draws no check mark.
     */
    private var mIntentExtra: SelectIntentExtra? = null

    override val contentView: Int = R.layout.activity_futures_select

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        mIntentExtra = SelectIntentExtra().let {
            it.initFromIntent(intent)
            return@let it
        }
    }

    override fun init() {
        mTips.text = mIntentExtra?.tips
        mTitleView.setTitle(resources.getString(R.string.futures_switch_amount))
        mItem0View.setText(R.string.futures_available_cont)
        mItem1View.text = SwapContractHelper.getInstance().getCurrentSymbol()

        // Row item_0 stands for value 1 and item_1 for value 0, so selected 0 puts the check mark
        // on item_1. Any value other than 0 or 1 leaves both rows unmarked.
        if (mIntentExtra?.selected == 0) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        } else if (mIntentExtra?.selected == 1) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        mItem0View.setOnClickListener {
            doSwitch(1)
        }
        mItem1View.setOnClickListener {
            doSwitch(0)
        }
    }

    private fun doSwitch(value: Int) {
        // Picking the value already in effect closes the screen without a request or a result.
        if (mIntentExtra?.selected == value) {
            finish()
            return
        }
        // A missing contract is sent as an empty string.
        val body = SwapUserSettingsBody(mIntentExtra?.contract
                ?: "", 2, value)
        RequestManager.createService(SwapApiService::class.java).setUserSettings(body).subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onResponse(response: BaseResp<Void>): Boolean {
                try {
                    if (response.code == 0) {
                        val intent = Intent()
                        intent.putExtra("selected", value)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // On a nonzero code the screen stays open so the user can retry.
                        toast(response.msg)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                toast(ExceptionMessages.getExceptionMessage(ex))
                return false
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Releases what SubHelper holds for this activity once the screen is no longer visible.
        SubHelper.unsubscribe(this)
    }

    /**
     * selected starts at 0, which marks item_1, unless initFromIntent sets it.
     */
    class SelectIntentExtra : IntentExtra() {
        @JvmField
        var contract: String? = null
        @JvmField
        var tips: String? = null
        @JvmField
        var selected: Int = 0
    }

    companion object
}

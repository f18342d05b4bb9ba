/*
 * Lets the user pick between the contract row and the base-currency row for how futures amounts
 * are shown, and saves that choice on the server. handleIntent parses the symbol, the tips text
 * and the current type, which init uses to fill and tick the rows. A tap sends the setting at
 * once, with no confirmation. On code 0 the tapped row index goes back to the caller under the
 * "selected" extra and the screen closes.
 */
package com.caltezo.okex.ui.futures.menu

import android.content.Intent
import android.widget.TextView
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentExtra
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class FuturesSelectActivity : BaseActivity() {

    override val contentView = R.layout.activity_futures_select

    private var intentExtra: SelectIntentExtra? = null
    /**
     * symbol picks the base currency shown on the second row, tips is the text above the rows, and
     * type picks the ticked row.
     */
    class SelectIntentExtra : IntentExtra() {
        @JvmField
        var symbol: String? = null
        @JvmField
        var selected: Int = 0
        @JvmField
        var tips: String? = null
        @JvmField
        var type: Int = 0
    }


    /**
     * init relies on intentExtra being set here.
     */
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)

        intentExtra = SelectIntentExtra()
        intentExtra?.initFromIntent(intent)
    }

    override fun init() {
        mTips.text = intentExtra?.tips
        mTitleView.setTitle(resources.getString(R.string.futures_switch_amount))
        mItem0View.setText(R.string.futures_switch_amount_contract)
        mItem1View.text = FuturesContractHelper.getInstance().getBaseCurrency(intentExtra?.symbol)
        // Type 0 ticks the currency row (item 1) and type 1 ticks the contract row (item 0). Other
        // values keep the drawables from the layout.
        if (intentExtra?.type == 0) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        } else if (intentExtra?.type == 1) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        mItem0View.setOnClickListener({
            doSwitch(0)
        })

        mItem1View.setOnClickListener({
            doSwitch(1)
        })
    }

    /**
     * id is the index of the tapped row: 0 for the contract row and 1 for the currency row.
     */
    private fun doSwitch(id: Int) {

        val req = SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq()
        /** 位域 */
        req.bit = 19

        // The value sent is the inverse of the row index, so id 0 sends "1" and id 1 sends "0".
        // Any other id leaves the value unset.
        when (id) {
            0 -> req.value = "1"
            1 -> req.value = "0"
        }

        RequestManager.createService(ApiService::class.java)
                .setCurrencyAndUnit(req)
                .subscribe(object : HttpCallback<BaseResp<Void?>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        toast(ExceptionMessages.getExceptionMessage(ex))
                        return false
                    }

                    override fun onResponse(response: BaseResp<Void?>): Boolean {
                        try {
                            // The caller gets the row index, not the value sent. For example,
                            // tapping the currency row returns selected 1 even though "0" was
                            // sent.
                            if (response.code == 0) {
                                setResult(RESULT_OK, Intent().apply {
                                    putExtra("selected", id)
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

    override fun onStop() {
        super.onStop()
        SubHelper.unsubscribe(this)
    }

    private val mTips: TextView by bindView(R.id.tips)

    private val mItem0View: TextView by bindView(R.id.item_0)

    private val mItem1View: TextView by bindView(R.id.item_1)

    private val mTitleView: AppBarView by bindView(R.id.appbar)

    companion object
}

/*
 * Lets the user switch a coin's liquidation mode between two codes. init falls back to the stored
 * model when the route gave no type, then draws one row per mode and ticks the current one. A tap
 * on another mode sends a request. On code 0 it updates the local type and LiquidationModelStore
 * and redraws the rows; otherwise a toast shows the server message or a generic error.
 */
package com.caltezo.okex.ui.futures.menu

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.LiquidationModeReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.requests.RequestManager

/**
 * The liquidation mode of a futures coin (route "futures_force_mode_select" with "type", the
 * current mode, and "currency"): liquidation at once ("0") or tiered ("1"). A pick is saved on the
 * server and becomes the account's liquidation model.
 */
class FuturesLiquidationModeActivity : BaseActivity() {

    /**
     * Filled from the route extras; stays empty when the route does not give it.
     */
    @JvmField
    var type = ""
    @JvmField
    var currency = ""

    override val contentView: Int = R.layout.activity_futures_choice_list

    private val appBar: AppBarView by bindView(R.id.appbar)
    private val llChoices: LinearLayout by bindView(R.id.ll_choices)

    /**
     * Each pair is the mode code sent to the server and the string shown on its row.
     */
    private val modes = listOf("0" to R.string.futures_margin_model_once, "1" to R.string.futures_margin_model_gradient)

    override fun init() {
        appBar.setTitle(getString(R.string.futures_liquidation_mode_title, currency.toUpperCase()))
        // If the store also holds "", no row is ticked.
        if (type.isEmpty()) {
            type = LiquidationModelStore.getModel()
        }
        showModes()
    }

    private fun showModes() {
        // Clearing first keeps each redraw from adding a second set of rows.
        llChoices.removeAllViews()
        modes.forEach { (mode, title) ->
            val row = View.inflate(this, R.layout.item_futures_choice, null) as TextView
            row.setText(title)
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (mode == type) R.drawable.selected else 0, 0)
            row.setOnClickListener { choose(mode) }
            llChoices.addView(row)
        }
    }

    private fun choose(mode: String) {
        // Tapping the already ticked row sends nothing.
        if (mode == type) return
        val req = LiquidationModeReq()
        req.currency = currency
        req.type = mode
        showLoading()
        RequestManager.createService(ApiService::class.java).changeLiquidationMode(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        dismissLoading()
                        if (resp?.code == 0) {
                            // type changes only after a successful answer, so a failed request
                            // leaves the tick where it was.
                            type = mode
                            LiquidationModelStore.setLiquidationModel(mode)
                            showModes()
                        } else {
                            toast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        dismissLoading()
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }
}

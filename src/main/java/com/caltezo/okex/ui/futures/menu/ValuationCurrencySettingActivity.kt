/*
 * Shows the valuation currencies and lets the user pick one. init draws the cached list, then
 * fires two independent requests. One refreshes and caches the list. The other fetches the
 * server's current currency and saves and announces it when it differs from the local id. Every
 * redraw goes through showCurrencies, which ticks the row matching the locally saved id, so the
 * tick follows FuturesSettings. Picking a different currency sends it to the server; on success it
 * is saved, announced and the page closes. Failures of the two loads are silent and keep what is
 * shown.
 */
package com.caltezo.okex.ui.futures.menu

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.ValuationCurrencyBean
import com.caltezo.biz.bean.futures.ValuationCurrencyBeanResponse
import com.caltezo.biz.futures.config.FuturesSettings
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
import com.caltezo.requests.RequestManager

/**
 * The valuation currency of prices and amounts (route "route_valuation_currency"): the currencies
 * the server offers, the chosen one ticked. A pick is saved on the server, then on this device, and
 * the change is announced.
 */
class ValuationCurrencySettingActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_futures_choice_list

    private val appBar: AppBarView by bindView(R.id.appbar)
    private val llChoices: LinearLayout by bindView(R.id.ll_choices)

    override fun init() {
        appBar.setTitle(getString(R.string.futures_valuation_currency))
        // The cached list is drawn first so the page has content while the requests run.
        showCurrencies(FuturesSettings.getValuationCurrencies())
        // The two answers may arrive in either order; each redraw reads the current id anew, so
        // both orders end with the same tick.
        loadCurrencies()
        loadCurrent()
    }

    private fun loadCurrencies() {
        RequestManager.createService(ApiService::class.java).currencies()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<ValuationCurrencyBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<ValuationCurrencyBean>>?): Boolean {
                        val list = resp?.data
                        // A failed answer or null data leaves the cache and the rows as they were;
                        // an empty list is cached and then shown as the current currency alone.
                        if (resp?.code == 0 && list != null) {
                            FuturesSettings.saveValuationCurrencies(list)
                            showCurrencies(list)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    /** The currency the server keeps for the user, in case another device changed it. */
    private fun loadCurrent() {
        RequestManager.createService(ApiService::class.java).getValuationCurrency()
                .subscribe(object : HttpCallback<BaseResp<ValuationCurrencyBeanResponse>>(this) {
                    override fun onResponse(resp: BaseResp<ValuationCurrencyBeanResponse>?): Boolean {
                        val current = resp?.data
                        // Only a differing id is saved and announced, so a matching answer causes
                        // no broadcast or redraw.
                        if (resp?.code == 0 && current != null && current.currencyId != FuturesSettings.getCurrentCurrencyId()) {
                            FuturesSettings.saveValuationCurrencyId(this@ValuationCurrencySettingActivity, current.currencyId)
                            FuturesSettings.notifyValuationCurrenciesChanged()
                            showCurrencies(FuturesSettings.getValuationCurrencies())
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    private fun showCurrencies(list: List<ValuationCurrencyBean>) {
        // Before the server answered, the current currency is the one choice shown.
        val currencies = if (list.isEmpty()) listOf(FuturesSettings.getCurrentBean()) else list
        llChoices.removeAllViews()
        currencies.forEach { bean ->
            val row = View.inflate(this, R.layout.item_futures_choice, null) as TextView
            // The currency code is upper-cased and followed by its symbol in brackets, e.g. "usd"
            // and "$" give "USD ($)".
            row.text = "${bean.currency.toUpperCase()} (${bean.symbol})"
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    if (bean.currencyId == FuturesSettings.getCurrentCurrencyId()) R.drawable.selected else 0, 0)
            row.setOnClickListener { choose(bean) }
            llChoices.addView(row)
        }
    }

    private fun choose(bean: ValuationCurrencyBean) {
        // Tapping the ticked row sends nothing.
        if (bean.currencyId == FuturesSettings.getCurrentCurrencyId()) return
        showLoading()
        RequestManager.createService(ApiService::class.java).changeValuationCurrency(bean.currencyId)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        dismissLoading()
                        if (resp?.code == 0) {
                            // The id is saved before the announcement, so listeners that read
                            // FuturesSettings see the new one.
                            FuturesSettings.saveValuationCurrencyId(this@ValuationCurrencySettingActivity, bean.currencyId)
                            FuturesSettings.notifyValuationCurrenciesChanged()
                            finish()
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

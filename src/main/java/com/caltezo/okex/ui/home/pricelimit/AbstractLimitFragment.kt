package com.caltezo.okex.ui.home.pricelimit

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.common.NewCurrencyReq
import com.caltezo.biz.bean.common.NewCurrencyResp
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

/**
 * A ranking list of the home page (new listings, 24h gainers): the rows newCurrencyReq asks for,
 * loaded each time the tab is shown, at most seven of them.
 */
abstract class AbstractLimitFragment : LazyFragment() {

    abstract val newCurrencyReq: NewCurrencyReq

    override val layoutId: Int = R.layout.fg_home_limit_list

    private val recyclerView by ViewFinder.bindView<RecyclerView>(this, R.id.rv_limit_list)

    private val adapter by lazy { RisingList24HAdapter(activity, ArrayList<TickerBean.Resp.DataBean>()) }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        RequestManager.createService(ApiService::class.java).loadNewCurrency(newCurrencyReq)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<List<NewCurrencyResp>>>(this) {
                    override fun onResponse(resp: BaseResp<List<NewCurrencyResp>>): Boolean {
                        if (resp.isSucceedAndDataValid) {
                            adapter.updateData(resp.data)
                            loadRates(resp.data)
                        }
                        return true
                    }
                })
    }

    /**
     * A row quoted in another coin than USDT is valued at that coin's USDT rate, which ExchangeRates
     * caches from the spot tickers: they are loaded when a rate is missing, and the rows shown again.
     */
    private fun loadRates(rows: List<TickerBean.Resp.DataBean>) {
        val quote = rows.map { it.symbol.substringAfter('_') }.firstOrNull { ExchangeRates.getRate(it) < 0 } ?: return
        ExchangeRates.getRateAsync(quote, this, object : RxBus.EventCallback<Double>(this) {
            override fun onEvent(rate: Double) = adapter.notifyDataSetChanged()
        })
    }

    // LazyFragment ends this page's requests when it stops being shown.
    override fun onInvisible() = Unit
}

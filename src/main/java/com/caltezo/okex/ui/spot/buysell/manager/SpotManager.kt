/*
 * Keeps the ticker of one pair for the spot pages and passes each update to one callback per page
 * type. When subTicker gets a new pair, it clears the cached ticker and starts an HTTP snapshot
 * and a socket subscription, both tagged with this object. For the same pair it only replays the
 * cached ticker. Both sources go through dispatch, which keeps only the current pair. The next
 * subscribe or release cancels the tagged requests; remove drops one page's callback and release
 * clears everything.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 币币页行情管理类: the ticker of the pair shown on the spot pages. A snapshot is loaded over HTTP
 * and the socket pushes the rest; callbacks are kept per page type ("1" spot, "2" margin).
 */
object SpotManager {

    private var mSymbol = ""
    private var mTicker: TickerBean.Resp.DataBean? = null
    /**
     * Keyed by page type, so subscribing the same type again replaces its callback instead of
     * adding a second one.
     */
    private val callbacks = HashMap<String, (TickerBean.Resp.DataBean) -> Unit>()

    fun subTicker(type: String, symbol: String, callback: (TickerBean.Resp.DataBean) -> Unit) {
        callbacks[type] = callback
        if (mSymbol != symbol) {
            mSymbol = symbol
            mTicker = null
            subscribe()
        } else {
            // Nothing is replayed until the snapshot or the first push has arrived.
            mTicker?.let { callback(it) }
        }
    }

    /**
     * Subscribes the current pair again, e.g. after the socket reopened; balances are reloaded too.
     */
    fun refresh() {
        if (mSymbol.isNotEmpty()) {
            subscribe()
        }
        BuySellManager.refresh()
    }

    private fun subscribe() {
        // Cancels the previous pair's HTTP and socket subscriptions first, so only one pair is
        // subscribed at a time.
        SubHelper.unsubscribe(this)
        // Captured so both callbacks compare against the pair that was requested, not a later
        // value of mSymbol.
        val symbol = mSymbol
        RequestManager.createService(SpotApiService::class.java).loadTicker(symbol)
                .subscribe(object : BaseHttpCallback<BaseResp<TickerBean.Resp>>(this, "ticker_http") {
                    override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {
                        resp?.data?.firstOrNull { it.symbol == symbol }?.let { dispatch(it) }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean {
                        return true
                    }
                })
        // "btc_usdt" subscribes base "btc" and quote "usdt"; another form subscribes nothing.
        val split = symbol.split("_")
        if (split.size < 2) {
            return
        }
        ServiceFactory.createService(WsService2::class.java)
                .subSingleTicker(WsBean("spot", "ticker", split[0], split[1], "0"))
                .subscribe(object : WsCallBack<WsResp<TickerBean.Resp.DataBean>>(this, "ticker_ws") {
                    override fun onResp(resp: WsResp<TickerBean.Resp.DataBean>?) {
                        val data = resp?.data ?: return
                        // A push without a symbol is taken as the requested pair and stamped with
                        // it, so the check in dispatch lets it through.
                        if (data.symbol == null || data.symbol == symbol) {
                            data.symbol = symbol
                            dispatch(data)
                        }
                    }

                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }
                })
    }

    private fun dispatch(ticker: TickerBean.Resp.DataBean) {
        // Drops late replies of an earlier pair, e.g. a "btc_usdt" snapshot arriving after
        // subTicker moved to "eth_usdt".
        if (ticker.symbol != mSymbol) return
        mTicker = ticker
        callbacks.values.forEach { it(ticker) }
    }

    fun remove(type: String) {
        callbacks.remove(type)
    }

    fun release() {
        SubHelper.unsubscribe(this)
        callbacks.clear()
        mSymbol = ""
        mTicker = null
    }
}

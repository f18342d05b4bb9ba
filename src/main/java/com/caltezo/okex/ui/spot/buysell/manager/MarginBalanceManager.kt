/*
 * Keeps one websocket subscription at a time to the margin account channel of a spot pair and
 * turns each matching push into two balance beans. subMarginBalance drops the previous
 * subscription when the pair changes, filters the pushed JSON strings by instrument_id and builds
 * one entry per currency through handleResp. The symbol field is the shared state:
 * subMarginBalance sets it, and release cancels the tagged subscription and clears it.
 * LoadCallback is a separate HTTP callback that passes on the first record of a successful
 * response.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.alibaba.fastjson.JSONObject
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginBalance
import com.caltezo.biz.bean.spot.MarginBalanceResp
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.isNotNullOrEmpty
import com.caltezo.core.ktx.isNotNullOrEmptyOrBlank
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.rxutils.SubHelper

/*
	Margin balance manager
 */
object MarginBalanceManager {

    /**
     * Pair of the active subscription, such as "btc_usdt"; null when nothing is subscribed.
     */
    private var symbol: String? = null

    fun subMarginBalance(symbol: String, callback: (ArrayList<BalanceBean.Resp>) -> Unit) {
        // A repeat call with the already subscribed pair does nothing, so the earlier callback
        // stays in place and the new one is never registered.
        if (this.symbol != symbol) {
            release()
            this.symbol = symbol
            val service = ServiceFactory.createService(WsService3::class.java)
            // Example: "btc_usdt" becomes channel "spot/margin_account:BTC-USDT".
            val channel = "spot/margin_account:${symbol.replace("_", "-").toUpperCase()}"
            // The subscription is tagged with getSubTag(symbol) so that release can cancel exactly
            // this one.
            service.subMarginBalance(channel).subscribe(object : WsCallBack<WsSwapResp<ArrayList<String>>>(this, getSubTag(symbol)) {
                override fun onResp(resp: WsSwapResp<ArrayList<String>>?) {
                    if (resp?.table == "spot/margin_account") {
                        // Dashes are turned into underscores and case is ignored, so "BTC-USDT"
                        // matches "btc_usdt"; a push with no matching entry is dropped.
                        val jsonString = resp.data?.find {
                            val jsonObj = JSONObject.parseObject(it)
                            val instrument = jsonObj?.getString("instrument_id")
                            instrument != null && symbol.replace("-", "_").equals(instrument?.replace("-", "_"), true)
                        } ?: return
                        val list = ArrayList<BalanceBean.Resp>()
                        val jsonObj = JSONObject.parseObject(jsonString)
                        // Each half of the pair is read under a key such as "currency:BTC" or
                        // "currency:USDT".
                        symbol.split("_")?.forEach {
                            val currency = "currency:${it.toUpperCase()}"
                            val balance = jsonObj!!.getObject(currency, MarginBalance::class.java)
                            if (balance != null) {
                                list.add(handleResp(balance, it))
                            }
                        }
                        // The callback fires only when both the base and quote balances were
                        // present.
                        if (list.size == 2) {
                            callback(list)
                        }
                    }
                }

                override fun onFail(ex: WsException?) {
                }
            })
        }
    }

    /**
     * lending_fee is stored as interest, and the currency is stored in lowercase.
     */
    fun handleResp(it: MarginBalance, mark: String): BalanceBean.Resp {
        return BalanceBean.Resp().apply {
            available = it.available
            hold = it.hold
            borrow = it.borrowed
            interest = it.lending_fee
            this.currency = mark.toLowerCase()
        }
    }


    /**
     * Does nothing when no pair is set; otherwise clearing symbol lets the next subMarginBalance
     * subscribe again.
     */
    fun release() {
        if (symbol.isNotNullOrEmptyOrBlank()) {
            SubHelper.unsubscribe(this, getSubTag(symbol))
            symbol = null
        }
    }

    /**
     * Example: "BTC_USDT" gives "margin_balance_v3_btc_usdt".
     */
    fun getSubTag(symbol: String?): String = "margin_balance_v3_${symbol?.toLowerCase()}"

    /**
     * Cancels every subscription owned by this object, not just the tagged one.
     */
    fun unSub() {
        SubHelper.unsubscribe(this)
    }

    class LoadCallback(private val manager: MarginBalanceManager, private val callback: (MarginBalanceResp) -> Unit,
                       owner: Any, subTag: String?) :
            BaseHttpCallback<BaseResp<ArrayList<MarginBalanceResp>>>(owner, subTag) {

        override fun onResponse(resp: BaseResp<ArrayList<MarginBalanceResp>>?): Boolean {
            // Only code 0 with non-empty data reaches the callback; other responses are ignored.
            if (resp?.code == 0 && resp?.data.isNotNullOrEmpty()) {
                callback.invoke(resp.data[0])
            }
            return true
        }

        /**
         * Failures are only printed; the callback is not called.
         */
        override fun onException(e: Throwable?): Boolean {
            e?.printStackTrace()
            return true
        }
    }
}

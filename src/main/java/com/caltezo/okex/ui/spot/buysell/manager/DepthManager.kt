/*
 * Keeps one live order-book depth for the current coin pair, fed by a websocket stream, and passes
 * each update to every registered callback. loadFullDepth goes through subscribeDepth on the
 * "depth" channel, and loadDepth goes through subscribeFullDepth on "full_depth". Each load method
 * clears the other's symbol, so alternating between them always resubscribes. release drops the
 * callbacks and both streams, and convertDepth reads the stored depth on demand.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.BuySellDepthBean.Depth
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.okex.extension.convertDepthListLadder
import com.caltezo.okex.extension.handleDepthIncrementalData
import com.caltezo.okex.extension.handleDepthResp
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList
import java.util.HashMap

object DepthManager {
    private var isDepthSub = false
    private var currentCoin: CoinPairsItem? = null
    private var fullSymbol = ""
    private var depthSymbol = ""
    private var currentDepth: Depth? = null
    private var unBound = false
    /**
     * There is one callback per type key, and registering again replaces it. Every entry receives
     * every update, whichever load method registered it.
     */
    private val callbacks = HashMap<String, (data: Depth?) -> Unit>()
    private var initialized = false

    fun loadFullDepth(type: String, symbol: String, currentCoin: CoinPairsItem, callBack: (data: Depth?) -> Unit) {
        // This cancels a stream started by loadDepth. A running "depth" stream keeps going when
        // the symbol is unchanged.
        SubHelper.unsubscribe(this, "full_depth")
        isDepthSub = false
        callbacks[type] = callBack
        // Only a new symbol resets the stored depth and restarts the stream.
        if (fullSymbol != symbol) {
            currentDepth = null
            fullSymbol = symbol
            depthSymbol = ""
            this.currentCoin = currentCoin
            subscribeDepth()
        } else {
            if (this.fullSymbol.isNotEmpty()) {
                // With the same symbol, the stored depth is handed over at once, and it is still
                // null if no snapshot has arrived.
                callBack(currentDepth)
            }
        }

    }

    fun loadDepth(type: String, symbol: String, currentCoin: CoinPairsItem, callBack: (data: Depth?) -> Unit) {
        SubHelper.unsubscribe(this, "depth")
        isDepthSub = true
        callbacks[type] = callBack
        if (depthSymbol != symbol) {
            currentDepth = null
            depthSymbol = symbol
            fullSymbol = ""
            this.currentCoin = currentCoin
            subscribeFullDepth()
        } else {
            callBack(currentDepth)
        }

    }

    //订阅full_depth频道
    private fun subscribeFullDepth() {
        SubHelper.unsubscribe(this, "full_depth")
        // For example, "btc_usdt" gives base "btc" and quote "usdt". A symbol without an
        // underscore returns early, and its callbacks then hear nothing.
        val split = depthSymbol.split("_")
        if (split.size < 2) {
            return
        }
        unBound = false
        val bsBean = WsBean("spot", "full_depth", split[0], split[1], "0")
        val wsService = ServiceFactory.createService(WsService2::class.java)
        wsService.fullDepth(bsBean).subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this@DepthManager, "full_depth") {

            override fun onResp(data: WsResp<BuySellDepthBean.Resp>?) {
                val resp = data?.data
                val coin = this@DepthManager.currentCoin
                // Every message replaces the stored depth as a full snapshot, with no check of the
                // message's pair.
                if (resp != null && coin != null) {
                    currentDepth = handleDepthResp(resp, coin)
                    callbacks.forEach {
                        it.value.invoke(currentDepth)
                    }
                }
            }

            override fun onFail(e: WsException?) {
                e?.printStackTrace()
            }
        })
    }

    //订阅depth频道
    private fun subscribeDepth() {
        SubHelper.unsubscribe(this, "depth")
        val split = fullSymbol.split("_")
        if (split.size < 2) {
            return
        }
        unBound = false
        val bsBean = WsBean("spot", "depth", split[0], split[1], "0")

        val wsService = ServiceFactory.createService(WsService2::class.java)
        wsService.depth(bsBean).subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this@DepthManager, "depth") {

            override fun onResp(data: WsResp<BuySellDepthBean.Resp>?) {
                val resp = data?.data
                val coin = this@DepthManager.currentCoin
                if (resp != null && coin != null) {
                    // Messages for a pair other than the current coin, such as a late one from the
                    // previous symbol, are ignored.
                    if (coin.symbol == data!!.base + "_" + data.quote) {
                        // init marks a snapshot, and other messages are increments applied to the
                        // stored depth. Increments arriving before any snapshot are discarded.
                        if (resp.init) {
                            currentDepth = handleDepthResp(resp, coin)
                            initialized = true
                        } else {
                            val depth = currentDepth
                            depth?.let {
                                handleDepthIncrementalData(it, resp, coin)
                            }
                        }
                    }
                }
                // This runs for every message, including ignored ones, so callbacks may receive
                // the same unchanged depth again.
                if (currentDepth != null) {
                    callbacks.forEach {
                        it.value.invoke(currentDepth)
                    }
                }
            }

            override fun onFail(e: WsException?) {
                e?.printStackTrace()
            }
        })
    }

    /**
     * Clearing fullSymbol and depthSymbol makes the next loadFullDepth or loadDepth resubscribe
     * even for an unchanged symbol.
     */
    fun release() {
        // currentDepth is kept, so convertDepth still works on the last depth.
        callbacks.clear()
        unBound = true
        fullSymbol = ""
        depthSymbol = ""
        SubHelper.unsubscribe(this, "depth")
        SubHelper.unsubscribe(this, "full_depth")
    }

    fun clearCallbacks() {
        // The streams keep running and keep updating the stored depth.
        callbacks.clear()
    }

    fun convertDepth(maxLength: Double, merge: Int, currentCoin: CoinPairsItem?, isCurrentSell: Boolean) : Depth{
        val depth = Depth()
        // With no stored depth or a null coin, the result is an empty Depth.
        currentDepth?.let {
            if (currentCoin != null){
                // The lists are copied before conversion, so the live depth is not passed in.
                // merge becomes a flag that is false only for 0.
                depth.mAsks = convertDepthListLadder(ArrayList(it.mAsks), 1, maxLength, 5, merge != 0, currentCoin, isCurrentSell)
                depth.mBids = convertDepthListLadder(ArrayList(it.mBids), 0, maxLength, 5, merge != 0, currentCoin, isCurrentSell)
            }
        }
        return depth
    }
}

/*
 * Polls the futures and swap ticker endpoints together every three seconds, merges both replies
 * into one flat list of rows grouped by coin, and hands the list to a listener on the main thread.
 * It also opens socket subscriptions for one contract's ticker, a coin's index and delivery
 * events. The poll loop reschedules itself through handler after each success or failure. It keeps
 * running until release clears the handler and disposes tickersDisposable. Ticker and index
 * sockets use this model as holder and delivery uses deliverySubHolder, and release unsubscribes
 * both.
 */
package com.caltezo.okex.ui.market.quote

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean.FutureTicker4Quote
import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.futures.manager.getFutureWsBean
import com.caltezo.biz.futures.manager.getPeriod
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.OnLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QuoteFuturesModel : QuoteContract.FuturesModel {
    val TAG = "QuoteFuturesModel"

    val POLLING_INTERVAL: Long = 3000
    /**
     * The no-argument constructor binds it to the Looper of the creating thread, so the model must
     * be created on a thread with a Looper, and rescheduled polls run there.
     */
    val handler = Handler()

    private var tickersDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    override fun httpFuturesTickers(base: String, listener: OnLoadFuturesTickersListener?) {
        // Clears subscriptions held under this, the same holder the ticker and index sockets use,
        // before a new round starts.
        SubHelper.unsubscribe(this)
        // zip emits only when both requests answer; an error from either one skips the merge and
        // goes to the error consumer.
        tickersDisposable = Flowable.zip(
                RequestManager.createService(ApiService::class.java).getFuturesTicker4Quote(),
                RequestManager.createService(SwapApiService::class.java).getSwapFuturesTickers(),
                BiFunction<BaseResp<ArrayList<FutureTicker4Quote>>, BaseResp<ArrayList<SwapFutureTickerBean.SwapTicker>>, QuoteTickerList> { futuresResp, swapResp ->
                    var tickerList = QuoteTickerList()
                    // If both replies are valid, swaps are merged into the futures groups. If the
                    // swap reply is invalid or empty, only futures rows are used. If futures are
                    // invalid while swaps are valid and non-empty, the list stays empty.
                    if (futuresResp.isSucceedAndDataValid && swapResp.isSucceedAndDataValid) {
                        tickerList = mergeTicker(futuresResp, swapResp)
                    } else if (!swapResp.isSucceedAndDataValid || swapResp.data.isEmpty()) {
                        tickerList = QuoteTickerList(futuresResp.data)
                    }
                    tickerList
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer {
                    listener?.onTicker(it, false)
                    // The base value handle_over stops the loop after this one delivery; any other
                    // base schedules the next round.
                    if (base != "handle_over") {
                        Log.i(TAG, "postDelayed httpFuturesTickers")
                        // Dropping everything queued on handler first keeps at most one pending
                        // poll, even when calls overlap.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ httpFuturesTickers(base, listener) }, POLLING_INTERVAL)
                    }
                },
                Consumer {
                    Log.e(TAG, "httpFuturesTickers throwable: " + it.message)
                    listener?.onLoadDataError(it)
                    if (base != "handle_over") {
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ httpFuturesTickers(base, listener) }, POLLING_INTERVAL)
                    }
                })
    }

    /**
     * Inserts each swap ticker into the futures group whose name matches its coinName, or appends
     * a new group when none matches. Any exception, such as an empty futures list failing at
     * mData[0], is caught and the list built so far is returned.
     */
    private fun mergeTicker(futuresResp: BaseResp<ArrayList<FutureTicker4Quote>>, swapResp: BaseResp<ArrayList<SwapFutureTickerBean.SwapTicker>>): QuoteTickerList {
        val tickerList = QuoteTickerList(futuresResp.data)
        try {
            var name = tickerList.mData[0].name
            var size = tickerList.mData.size
            // 第一个币种占用的行数
            var len = 0
            while (len < size && name == tickerList.mData[len].name) {
                len++
            }
            for (j in 0 until swapResp.data.size) {
                var insert =false
                for (i in 0 until tickerList.mData.size) {
                    if (tickerList.mData[i].name == swapResp.data[j].coinName) {
                        val ticker = getQuoteTickerBySwapTicker(swapResp.data[j])
                        len = 0
                        // len counts the group's consecutive rows from its header at i. For a
                        // group of header, this_week, next_week, quarter and index at i = 0, len
                        // is 5, so the swap row goes in at 4, before the index row.
                        while (i + len < tickerList.mData.size && tickerList.mData[i + len].name == swapResp.data[j].coinName) {
                            len++
                        }
                        //插到此处并打断循环
                        tickerList.mData.add(i + len - 1, ticker)
                        insert = true
                        break
                    }
                }
                // A coin with swaps but no futures group gets a header row and its swap row at the
                // end of the list.
                if (!insert) {
                    val ticker = getQuoteTickerBySwapTicker(swapResp.data[j])
                    val coin = QuoteTicker(swapResp.data[j].coinName)
                    tickerList.mData.add(coin)
                    tickerList.mData.add(ticker)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tickerList
    }

    private fun getQuoteTickerBySwapTicker(ticker: SwapFutureTickerBean.SwapTicker): QuoteTicker {
        val ticker4Quote = FutureTickerBean.Ticker()
        ticker4Quote.volume = ticker.volume
        ticker4Quote.contractId = ticker.contractId
        ticker4Quote.coinVolume = ticker.coinVolume
        // Marks the row as a swap so it can be told apart from dated contracts that share
        // TYPE_TICKER.
        ticker4Quote.contractType = FavoriteManager.FUTURE_TYPE_SWAP
        ticker4Quote.symbol = ticker.contract
        ticker4Quote.high = ticker.high
        ticker4Quote.low = ticker.low
        ticker4Quote.last = ticker.close

        // Scaled by 100, so 0.0123 from the swap feed becomes 1.23.
        ticker4Quote.changePercent = ticker.changePercent * 100
        return QuoteTicker(ticker.coinName, ticker4Quote)
    }

    /**
     * The tag joins ws-, the symbol and contractType, for example ws-btc-1 for symbol btc and type
     * 1. Each pushed ticker is forwarded to the listener.
     */
    override fun socketFuturesTicker(symbol: String, contractType: Int, listener: OnLoadFuturesTickerListener?) {
        val bean = getFutureWsBean("ticker", symbol, getPeriod(contractType))
        ServiceFactory.createService(WsService2::class.java)
                .subFutureTicker(bean)
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.Ticker>>(this, "ws-"
                        + symbol + "-" + contractType) {
                    override fun onResp(resp: WsResp<FutureTickerBean.Ticker>) {
                        listener?.onTicker(resp.data)
                    }

                    override fun onFail(ex: WsException?) {
                        listener?.onLoadDataError(ex)
                    }
                })
    }


    /**
     * Uses this as holder, the same object httpFuturesTickers and release pass to
     * SubHelper.unsubscribe.
     */
    override fun socketFuturesIndex(symbol: String, listener: OnLoadFuturesTickerListener?) {
        val bean = WsBean("futures", "index_ticker", symbol, "usd", "0")
        ServiceFactory.createService(WsService2::class.java).subIndexTicker(bean)
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(this, "ws-" + symbol + "-index") {
                    override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>) {
                        listener?.onIndex(resp.data)
                    }

                    override fun onFail(ex: WsException?) {
                        listener?.onLoadDataError(ex)
                    }
                })
    }

    /**
     * Separate holder for the delivery socket, so SubHelper.unsubscribe(this) at the start of each
     * poll round leaves it alone; only release clears it.
     */
    val deliverySubHolder = Any()

    override fun socketFutureDelivery(symbol: String, listener: OnFutureDeliveryListener?) {
        val bean = getFutureWsBean("delivery", symbol)
        ServiceFactory.createService(WsService2::class.java).subFutureDelivery(bean)
                .subscribe(object : WsCallBack<WsResp<DelideliveryWsResp>>(deliverySubHolder, "ws-delivery") {
                    override fun onResp(resp: WsResp<DelideliveryWsResp>) {
                        listener?.onSuccess(resp.data)
                    }

                    override fun onFail(ex: WsException?) {
                        listener?.onLoadDataError(ex)
                    }
                })
    }

    /**
     * Clears the handler before disposing, so no queued poll can start a new round after release.
     */
    override fun release() {
        handler.removeCallbacksAndMessages(null)
        tickersDisposable?.dispose()
        SubHelper.unsubscribe(this)
        SubHelper.unsubscribe(deliverySubHolder)
    }


    class QuoteTickerList {
        val mData = ArrayList<QuoteTicker>()

        /**
         * Adds per coin a header row from the name-only constructor, then this_week, next_week and
         * quarter tickers, then an index row. Each of the last four is added only when its source
         * field is non-null.
         */
        fun add(list: ArrayList<FutureTicker4Quote>) {
            for (bean in list) {
                //币种模块
                mData.add(QuoteTicker(bean.name))
                if (bean.value.this_week != null) {
                    mData.add(QuoteTicker(bean.name, bean.value.this_week))
                }
                if (bean.value.next_week != null) {
                    mData.add(QuoteTicker(bean.name, bean.value.next_week))
                }
                if (bean.value.quarter != null) {
                    mData.add(QuoteTicker(bean.name, bean.value.quarter))
                }
                if (bean.value.index != null) {
                    mData.add(QuoteTicker(bean.name, bean.value.index))
                }
            }
        }

        /**
         * Replaces the data of the first ticker row with a matching contractId and returns true.
         * Other row types are skipped, and false means no row matched.
         */
        fun update(ticker: FutureTickerBean.Ticker): Boolean {
            for (quoteTicker in mData) {
                if (quoteTicker.type != QuoteTicker.TYPE_TICKER) {
                    continue
                }
                val data = quoteTicker.data as FutureTickerBean.Ticker
                if (data.contractId == ticker.contractId) {
                    quoteTicker.data = ticker
                    return true
                }
            }
            return false
        }

        /**
         * Matches only rows built from an index, comparing names without case; header rows share
         * the name but have a different type.
         */
        fun update(symbol: String, index: FutureTickerBean.TickerIndex): Boolean {
            //update index
            for (quoteTicker in mData) {
                if (quoteTicker.type == QuoteTicker.TYPE_TITLE
                        && symbol.equals(quoteTicker.name, true)) {
                    quoteTicker.data = index
                    return true
                }
            }
            return false
        }

        constructor() : super()
        constructor(list: ArrayList<FutureTicker4Quote>) : this() {
            add(list)
        }

    }

    class QuoteTicker {
        companion object {
            val TYPE_INDEX = 0
            val TYPE_TICKER = 1

            val TYPE_TITLE = 2
        }

        var name: String = ""
        /**
         * Each constructor overwrites the initial -1: a name alone gives TYPE_INDEX, a Ticker
         * gives TYPE_TICKER, and a TickerIndex gives TYPE_TITLE.
         */
        var type = -1
        var data: Any? = null

        constructor(name: String) {
            this.name = name
            type = TYPE_INDEX
        }

        constructor(name: String, ticker: FutureTickerBean.Ticker) {
            this.name = name
            type = TYPE_TICKER
            data = ticker
        }

        constructor(name: String, index: FutureTickerBean.TickerIndex) {
            this.name = name
            type = TYPE_TITLE
            data = index
        }
    }

    /**
     * Used by the polling path and HttpFuturesIndexCallback; httpFuturesTickers always passes
     * startSocket as false.
     */
    interface OnLoadFuturesTickersListener : OnLoadDataError {
        fun onTicker(list: QuoteTickerList, startSocket: Boolean)

        fun onIndex(base: String, resp: FutureTickerBean.TickerIndex)
    }

    interface OnLoadFuturesTickerListener : OnLoadDataError {
        fun onTicker(resp: FutureTickerBean.Ticker)

        fun onIndex(resp: FutureTickerBean.TickerIndex)
    }

    interface OnFutureDeliveryListener : OnLoadDataError {
        fun onSuccess(resp: DelideliveryWsResp)
    }
}

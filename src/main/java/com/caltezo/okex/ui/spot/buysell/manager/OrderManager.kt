/*
 * Keeps one shared list of unsettled spot orders for a single symbol and system type, and pushes
 * it to every registered listener. subOrder registers a listener. When the pair changes or a
 * refresh is forced, it calls release and then sub. sub loads an HTTP snapshot, and wsSub then
 * applies live pushes. An HTTP or websocket failure switches to a polling timer instead.
 * handleOrders is the merge step used by all three sources.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 未了结订单管理类
 */
object OrderManager {

    /**
     * Listeners keyed by caller type. Registering the same key replaces the older listener, and
     * each listener receives mOrder itself, not a copy.
     */
    private val map = hashMapOf<String, (ArrayList<OrderHistoryBean.OrderItem>) -> Unit>()
    private var mSymbol = ""
    private var mSystemType = "0"
    /**
     * sub and each polling tick rebuild this list from scratch, while websocket pushes edit it in
     * place.
     */
    private var mOrder = arrayListOf<OrderHistoryBean.OrderItem>()
    /**
     * release, wsSub and every websocket message dispose this timer, so polling stops once live
     * pushes arrive.
     */
    private var timerDisposable: Disposable? = null

    fun subOrder(
        type: String,
        symbol: String,
        systemType: String,
        callBack: (ArrayList<OrderHistoryBean.OrderItem>) -> Unit,
        forceRefresh: Boolean = false
    ) {
        map[type] = callBack
        // A different symbol or system type, or the force flag, drops the old subscriptions and
        // fetches a fresh snapshot. A second subscriber on the same pair only gets the cached
        // list.
        if (mSymbol != symbol || mSystemType != systemType || forceRefresh) {
            release()
            mSymbol = symbol
            mSystemType = systemType
            sub()
        } else {
            // Replays only while a symbol is set, so a caller passing an empty symbol after
            // release gets no callback.
            if (mSymbol.isNotEmpty()) {
                callBack(mOrder)
            }
        }
    }

    fun forceRefresh() {
        if (mSymbol.isNotEmpty()) {
            sub()
        }
    }

    private fun sub() {
        // Clearing first means a listener replayed before the response arrives sees an empty list,
        // not the previous pair's orders.
        mOrder.clear()
        RequestManager.createService(SpotApiService::class.java)
            .loadUnSettlement(OrderHistoryBean.Req(1, mSymbol, mSystemType))
            .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.Resp>>(this) {
                override fun onResponse(t: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                    if (t?.data != null && t.data.orders != null) {
                        t.data.orders.forEach {
                            if (it.symbol.equals(mSymbol, true)) {
                                handleOrders(mOrder, it, true)
                            }
                        }
                    }
                    map.values.forEach {
                        it.invoke(mOrder)
                    }
                    // The websocket is subscribed only after the first HTTP snapshot. If the
                    // request fails, polling starts instead.
                    wsSub()
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    startPolling()
                    return true
                }
            })
    }

    private fun handleOrders(
        orders: ArrayList<OrderHistoryBean.OrderItem>,
        it: OrderHistoryBean.OrderItem,
        fromNet: Boolean = false
    ) {
        // Merges one order by id. Status 0 adds it only if the id is absent, status 1 replaces the
        // entry with the same id or adds it, and any other status removes it. Snapshot rows are
        // appended and pushed rows go to the front; e.g. [5, 7] plus a pushed id 9 with status 0
        // gives [9, 5, 7].
        when (it.status) {
            0 -> {
                if (!orders.any { order -> order.id == it.id }) {
                    if (fromNet) {
                        orders.add(it)
                    } else {
                        orders.add(0, it)
                    }
                }
            }
            1 -> {
                val index = orders.indexOfFirst { order ->
                    order.id == it.id
                }
                if (index != -1) {
                    orders[index] = it
                } else {
                    if (fromNet) {
                        orders.add(it)
                    } else {
                        orders.add(0, it)
                    }
                }
            }
            else -> {
                orders.firstOrNull { order ->
                    order.id == it.id
                }?.apply {
                    orders.remove(this)
                }
            }
        }
    }

    /**
     * Blanking mSymbol makes the next subOrder resubscribe, while listeners and mOrder are kept.
     * SubHelper receives this object, which is the owner passed to the network callbacks.
     */
    fun release() {
        mSymbol = ""
        timerDisposable?.dispose()
        timerDisposable = null
        SubHelper.unsubscribe(this)
    }

    /**
     * Removes all listeners but leaves subscriptions, the timer and mOrder untouched.
     */
    fun unBind() {
        map.clear()
    }

    private fun wsSub() {
        timerDisposable?.dispose()
        // Splits e.g. "aaa_bbb" into "aaa" and "bbb" for the request. A symbol without an
        // underscore returns here, leaving neither a websocket nor polling.
        val split = mSymbol.split("_")
        if (split.size < 2) {
            return
        }
        ServiceFactory.createService(WsService2::class.java)
            .subOrder(
                WsBean(
                    "spot",
                    "order",
                    split[0],
                    split[1],
                    "0"
                )
            )
            .subscribe(object : WsCallBack<WsResp<OrderHistoryBean.OrderItem>>(this, "f_order") {
                override fun onResp(resp: WsResp<OrderHistoryBean.OrderItem>?) {
                    // Any message, even one for another symbol, stops the polling timer and still
                    // notifies all listeners.
                    timerDisposable?.dispose()
                    if (resp?.data != null && resp.data.symbol.equals(mSymbol, true)) {
                        handleOrders(mOrder, resp.data)
                    }
                    map.values.forEach {
                        it.invoke(mOrder)
                    }
                }

                override fun onFail(e: WsException) {
                    startPolling()
                }
            })
    }

    // Falls back to polling the unsettled orders every 5 seconds when the websocket fails
    private fun startPolling() {
        timerDisposable?.dispose()
        timerDisposable = null
        timerDisposable = Observable.interval(5, TimeUnit.SECONDS)
            .subscribe(PollingTick())
    }
    
    /**
     * Blanking a matching mSystemType makes the next subOrder with that type count as a change;
     * e.g. remove("0") while it is "0" forces a refetch.
     */
    fun remove(type: String) {
        if (mSystemType == type) {
            mSystemType = ""
        }
        map.remove(type)
    }

    private class PollingTick : Consumer<Long> {
        override fun accept(t: Long) {
            onTick(t)
        }

        /**
         * Each tick reads the current mSymbol and mSystemType, then replaces mOrder with the fresh
         * result. A failed request is ignored, and the next tick tries again.
         */
        private fun onTick(tick: Long) {
            RequestManager.createService(SpotApiService::class.java)
                .loadUnSettlement(OrderHistoryBean.Req(1, mSymbol, mSystemType))
                .subscribe(object : HttpCallback<BaseResp<OrderHistoryBean.Resp>>(OrderManager, "spot_order") {
                    override fun onResponse(resp: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                        mOrder.clear()
                        if (resp?.data != null && resp.data.orders != null) {
                            resp.data.orders.forEach {
                                if (it.symbol.equals(mSymbol, true)) {
                                    handleOrders(mOrder, it, true)
                                }
                            }
                        }
                        map.values.forEach {
                            it.invoke(mOrder)
                        }
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        return true
                    }
                })
        }
    }

}

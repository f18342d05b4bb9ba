/*
 * Keeps one shared list of pending futures orders for a single symbol and contract, and pushes
 * that list to callbacks registered by symbol. subOrder either replays the cached list or resets
 * the state and starts sub. sub loads a snapshot over HTTP, notifies every callback, and only then
 * opens the websocket stream. Each socket message is converted and merged by status through
 * handleOrders, then all callbacks are notified again. unBind resets the cached symbol so the next
 * subOrder reloads; release only drops the callbacks.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import android.text.format.DateUtils
import com.caltezo.biz.R
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.futures.manager.getFutureWsBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.rxutils.SubHelper
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 合约记录管理类
 */
object FuturesOrderManager {

    /**
     * Single list, shared by every caller and handed out directly to each callback; it is rebuilt
     * on reload and patched by socket updates.
     */
    private var mOrder = ArrayList<WsBean.MyFuturesTradeResp.Order>()
    private var mSymbol = ""
    private var mModel = ""
    private var mContractId: Long = 0
    /**
     * Keyed by symbol, so a second registration for the same symbol replaces the first. Callbacks
     * stay when the symbol changes, and they then receive the new symbol's orders.
     */
    private val map = HashMap<String, (orders: ArrayList<WsBean.MyFuturesTradeResp.Order>, fromNet: Boolean) -> Unit>()

    fun subOrder(symbol: String, contractId: Long, callBack: (orders: ArrayList<WsBean.MyFuturesTradeResp.Order>, fromNet: Boolean) -> Unit, forceRefresh: Boolean = false) {
        map[symbol] = callBack
        // A reload happens when the symbol or contract changes, or when forceRefresh is set.
        // Otherwise the cached list is replayed, but only after a symbol has been set, since
        // unBind empties it.
        if (mSymbol != symbol || mContractId != contractId || forceRefresh) {
            // 输入：现在+成功
            // 输入：现在+失败（不会有多余回调）
            mSymbol = symbol
            mContractId = contractId
            // Passes this object, the same owner value given to both the HTTP and the websocket
            // callbacks, before a new sub starts.
            SubHelper.unsubscribe(this)
            sub()
        } else if (mSymbol.isNotEmpty()) {
            callBack(mOrder, true)
        }
    }

    private fun sub() {
        // Emptied up front, so a failed or empty reply leaves callbacks with nothing rather than
        // the previous symbol's orders.
        mOrder.clear()
        val req = FutureGetOrderRequest.FutureGetOrderReq()
        req.symbol = mSymbol
        req.contractId = mContractId
        // Only pending orders are requested; socket updates later add, replace or remove entries
        // by status.
        req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
        ServiceFactory.createService(ApiService::class.java)!!.loadFuturesOrders(req).subscribe(object : HttpCallback<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>(this) {
            override fun onFail(ex: HttpException): Boolean {
                return true
            }

            override fun onResponse(resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>?): Boolean {
                if (resp?.data != null && resp.data.orders != null) {
                    // Cleared again on reply, so anything added to the list while the request was
                    // in flight is dropped before the snapshot is applied.
                    if (mOrder.size > 0) {
                        mOrder.clear()
                    }
                    val orderList = convertOrders(resp.data.orders)

                    orderList.forEach {
                        // With fromNet set to true, orders are appended, which keeps the server's
                        // order.
                        handleOrders(mOrder, it, true)
                    }
                }

                // Runs even when data is null, so callbacks still get the (empty) list.
                map.forEach {
                    it.value(mOrder, true)
                }

                // The stream starts only after the snapshot is in place, so live updates merge
                // onto it.
                loadSocketData()

                return false
            }
        })
    }


    private fun loadSocketData() {
        ServiceFactory.createService(WsService2::class.java)
                .subFutureOrder(getFutureWsBean("order", mSymbol, ""))
                .subscribe(object : WsCallBack<WsResp<FutureGetOrderRequest.OrderResult>>(this, "futures_order") {

                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }

                    override fun onResp(resp: WsResp<FutureGetOrderRequest.OrderResult>?) {

                        if (resp?.data != null) {
                            // The symbol field is overwritten with resp.base before conversion.
                            resp.data.symbol = resp.base
                            // Called with the default fromNet of false, so new socket orders are
                            // inserted at the top.
                            handleOrders(mOrder, convertOrder(resp.data, true))

                            map.forEach {
                                it.value(mOrder, false)
                            }
                        }
                    }
                })
    }

    /**
     * Matches by orders_id. Status 0 adds only if absent and never replaces. Status 1 replaces the
     * entry in place, or adds it if absent. Any other status removes a matching entry and does
     * nothing if none matches. New entries are appended when fromNet is true and prepended
     * otherwise.
     */
    private fun handleOrders(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>, data: WsBean.MyFuturesTradeResp.Order, fromNet: Boolean = false) {
        when (data.status) {
            0 -> {
                val existing = orders.firstOrNull { (it.orders_id == data.orders_id) }
                if (existing == null) {
                    //不存在挂单列表里面
                    if (fromNet) {
                        orders.add(data)
                    } else {
                        orders.add(0, data)
                    }
                }
            }
            1 -> {
                val index = orders.indexOfFirst { (it.orders_id == data.orders_id) }
                if (index != -1) {
                    //存在订单列表里面
                    //数据替换
                    orders[index] = data
                } else {
                    //不存在，添加进去
                    if (fromNet) {
                        orders.add(data)
                    } else {
                        orders.add(0, data)
                    }
                }
            }
            else -> {
                //移除
                val existing = orders.firstOrNull { (it.orders_id == data.orders_id) }
                if (existing != null) {
                    orders.remove(existing)
                }
            }
        }
    }

    fun convertOrders(orders: ArrayList<FutureGetOrderRequest.OrderResult>): List<WsBean.MyFuturesTradeResp.Order> {
        val orderList = ArrayList<WsBean.MyFuturesTradeResp.Order>()

        orders.forEach {
            orderList.add(convertOrder(it, false))
        }

        return orderList
    }

    /**
     * Type codes 1 and 4 get typeColor 1, while 2 and 3 get 0. Only 1 and 2 mark
     * isFutureOpenOrder. Any other code leaves type and typeColor at their defaults.
     */
    internal fun convertOrder(orderResult: FutureGetOrderRequest.OrderResult, isFromWs: Boolean = false): WsBean.MyFuturesTradeResp.Order {
        val order = WsBean.MyFuturesTradeResp.Order()
        order.orders_id = orderResult.orderId.toString()
        order.contractId = orderResult.contractId
        order.symbol = orderResult.symbol
        order.orderType = orderResult.orderType
        //1:开多，2:开空，3:平多，4:平空
        val ctx = AppContextHolder.getApplication()
        when (orderResult.type) {
            1 -> {
                order.type = ctx.getString(R.string.futures_order_list_open_long)
                order.typeColor = 1
                order.isFutureOpenOrder = true
            }
            2 -> {
                order.type = ctx.getString(R.string.futures_order_list_open_short)
                order.typeColor = 0
                order.isFutureOpenOrder = true
            }
            3 -> {
                order.type = ctx.getString(R.string.futures_order_list_close_long)
                order.typeColor = 0
            }
            4 -> {
                order.type = ctx.getString(R.string.futures_order_list_close_short)
                order.typeColor = 1
            }
        }
        val nativeMark = FuturesContractHelper.getInstance().getNativeCurrencyMark()
        val symbolDisplay = FuturesContractHelper.getInstance().getSymbolDisplay(orderResult.symbol)
        // When the unit type is 1, amount and filled show the raw counts. Otherwise they are
        // converted with unitAmount / price, for example unitAmount 100 and price 50 give 2, so an
        // amount of 10 shows as 20. That conversion is applied only when a coin item exists for
        // the contract; otherwise both fields keep their defaults.
        if (FuturesSettings.getContractUnitType(ctx) == 1) {
            order.amount = ctx.getString(R.string.futures_orders_format_amount, DecimalFormats.formatPlainNumber(orderResult.amount))
            order.filled = ctx.getString(R.string.futures_orders_format_amount, DecimalFormats.formatPlainNumber(orderResult.dealAmount))
        } else {
            val contractUnitAmount = orderResult.unitAmount / orderResult.price
            val item = FuturesCoinsManager.queryFuturesCoinItem(orderResult.contractId)
            if (item != null) {
                order.amount = FuturesContractHelper.getInstance().getSymbolMark() + DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxSizeDigit(), orderResult.amount * contractUnitAmount)
                order.filled = FuturesContractHelper.getInstance().getSymbolMark() + DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxSizeDigit(), orderResult.dealAmount * contractUnitAmount)
            }
        }

        // The price is formatted after it is multiplied by the USD/CNY rate from initMoney; a
        // price of 100 at rate 2 shows as 200.
        order.rate = nativeMark + FuturesSettings.getPriceFormat(FuturesContractHelper.getInstance().getCurrentSymbol()).format(initMoney(orderResult.price))
        // Socket orders carry no bond value, so it is derived as unfilled contracts × unitAmount /
        // price / leverRate. For example, amount 10, dealAmount 4, unitAmount 100, price 50 and
        // lever 10 give 6 × 100 / 50 / 10 = 1.2.
        order.bond = if (isFromWs) {
            symbolDisplay + DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxSizeDigit(), (orderResult.amount - orderResult.dealAmount) * orderResult.unitAmount / orderResult.price / orderResult.leverRate)
        } else {
            symbolDisplay + DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxSizeDigit(), orderResult.bond)
        }

        // Orders created today show only the time, and older ones show month and day; createDate
        // is read as epoch milliseconds.
        if (DateUtils.isToday(orderResult.createDate)) {
            order.createDate = SimpleDateFormat("HH:mm").format(Date(orderResult.createDate))
        } else {
            order.createDate = SimpleDateFormat("MM-dd").format(Date(orderResult.createDate))
        }
        order.status = orderResult.status
        order.title = FuturesContractHelper.getInstance().getContractTitle(orderResult.contractId)
        return order
    }

    private fun initMoney(money: Double): Double {
        val rate = ExchangeRateStore.getUsdCnyRate()
        return money * rate
    }

    /**
     * Clears mSymbol so the next subOrder always reloads, even for the same symbol, but keeps the
     * registered callbacks.
     */
    fun unBind() {
        mSymbol = ""
        mOrder.clear()
        SubHelper.unsubscribe(this)
    }

    /**
     * Removes the callbacks only; the cached orders and the subscriptions are left as they are.
     */
    fun release() {
        map.clear()
    }
}

/*
 * Keeps one in-memory list of open perpetual swap orders for one contract at a time and passes it
 * to UI listeners keyed by contract. bindContract either replays the cached list or, when the
 * contract changes or a refresh is forced, clears it and fetches orders over HTTP; once that
 * response arrives it can subscribe to the websocket order channel. HTTP rows and websocket pushes
 * are both converted from OrderBean into display-ready Order objects and merged through
 * updateOrderList, which adds, replaces or drops rows by order id and status. Listeners are told
 * isAll true after a full load or replay and false after a push, and release resets the contract
 * and list.
 */
package com.caltezo.okex.swap.manager

import android.text.format.DateUtils
import com.caltezo.biz.R
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.swap.OrderBean
import com.caltezo.biz.bean.swap.SwapFutureGetOrderReq
import com.caltezo.biz.bean.swap.SwapFutureGetOrderRes
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.TimeParser
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 永续合约订单管理器
 */
object SwapOrderManager {

    /**
     * Holds at most one listener per contract key, so binding the same contract again replaces the
     * earlier one. Listeners receive the shared orderList itself rather than a copy, so the list
     * they hold changes with later pushes and loads.
     */
    private val callbacks = HashMap<String, (list: ArrayList<WsBean.MyFuturesTradeResp.Order>, isAll: Boolean) -> Unit>()

    /**
     * Drops only listeners; the cached list, current contract and subscriptions stay until
     * release.
     */
    fun clearCallbacks() {
        callbacks.clear()
    }

    fun bindContract(contract: String, callBack: (list: ArrayList<WsBean.MyFuturesTradeResp.Order>, isAll: Boolean) -> Unit, forceRefresh: Boolean = false, needSub: Boolean = true) {
        callbacks[contract] = callBack

        // Example: with currentContract "A", binding "A" replays the cache, while binding "B" or
        // passing forceRefresh reloads. After release currentContract is "", so any non-empty
        // contract reloads.
        if (currentContract != contract || forceRefresh) {
            currentContract = contract
            loadOrders(needSub)
        } else {
            // Binding "" while nothing is bound matches the empty current contract and notifies
            // nobody.
            if (currentContract.isNotEmpty()) {
                callBack.invoke(orderList, true)
            }
        }
    }

    private var currentContract = ""

    private var orderList = arrayListOf<WsBean.MyFuturesTradeResp.Order>()

    private fun loadOrders(needSub: Boolean) {
        // Cleared before the request, so a replay during loading sees an empty list rather than
        // the previous contract's orders.
        orderList.clear()
        val req = SwapFutureGetOrderReq().apply {
            contract = currentContract
            status = 50
            history = 0
            systemType = -1
        }
        RequestManager.createService(SwapApiService::class.java)!!
                .swapLoadFuturesOrders(req)
                .subscribe(object : HttpCallback<BaseResp<SwapFutureGetOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<SwapFutureGetOrderRes>?): Boolean {
                        // If another contract was bound while this request ran, the response is
                        // dropped and no websocket subscription is made for it.
                        if (req.contract != currentContract) {
                            return false
                        }
                        // A non-zero code leaves the list as cleared and notifies nobody, but the
                        // subscription below still happens.
                        if (resp?.code == 0) {
                            if (resp.data?.orders != null) {
                                if (orderList.size > 0) {
                                    orderList.clear()
                                }

                                // HTTP rows go through updateOrderList with fromHttp true, so they
                                // keep server order, and rows whose status is not -1, 0 or 1 are
                                // not added.
                                convertOrders(resp.data.orders!!).forEach {
                                    updateOrderList(orderList, it, true)
                                }
                            }

                            callbacks.forEach {
                                if (it.key == req.contract) {
                                    it.value.invoke(orderList, true)
                                }
                            }
                        }

                        // The subscription starts only once a response arrives; on HTTP failure
                        // none is made.
                        if (needSub) {
                            subscribeFutureOrders()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean = true
                })

    }

    private fun subscribeFutureOrders() {
        // The channel arguments use the contract current at subscription time, and the callback is
        // registered with this object.
        ServiceFactory.createService(WsService3::class.java).subSwapFutureOrder(WsSwapArgs.getArgs("order", currentContract))
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<OrderBean>>>(this, "futures_order") {
                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }

                    override fun onResp(resp: WsSwapResp<ArrayList<OrderBean>>?) {
                        // only pushes for the contract currently shown are handled
                        val datas = resp?.data?.filter { it.contract == currentContract }?.toList() ?: return
                        handleOrderPush(ArrayList(datas), currentContract)
                    }
                })
    }

    /**
     * Every order is merged into the one cached list whatever the contract argument is; the
     * argument only selects which listener is told, with isAll false.
     */
    fun handleOrderPush(datas: ArrayList<OrderBean>, contract: String) {
        datas.forEach { orderBean ->
            val order = convertOrder(orderBean, true)
            updateOrderList(orderList, order)
        }
        callbacks.forEach {
            if (it.key == contract) {
                it.value.invoke(orderList, false)
            }
        }
    }


    /**
     * 更新订单列表
     */
    private fun updateOrderList(list: ArrayList<WsBean.MyFuturesTradeResp.Order>, order: WsBean.MyFuturesTradeResp.Order, fromHttp: Boolean = false) {
        // Status rules as the code applies them: -1 and 0 add a row only when its id is absent, 1
        // replaces a row with the same id or adds it, and any other status removes the row.
        // Example: list [A, B]; a push of C with status 0 gives [C, A, B], then A with status 1
        // replaces A in place, then B with status 2 leaves [C, A].
        when (order.status) {
            -1, //失败
            0 //未成交
            -> {
                // 相同订单出现则忽略，不同订单Http 正序，ws倒序
                val orderInList = list.find { it.orders_id == order.orders_id }
                // A repeat of an id with status -1 or 0 keeps the old row, so its fields are not
                // refreshed.
                if (orderInList == null) {
                    if (fromHttp) {
                        list.add(order)
                    } else {
                        list.add(0, order)
                    }
                }
            }

            1 //部分成交
            -> {
                val currentPos = list.indexOfFirst { it.orders_id == order.orders_id }
                if (currentPos != -1) {
                    list[currentPos] = order
                } else {
                    if (fromHttp) {
                        list.add(order)
                    } else {
                        list.add(0, order)
                    }
                }
            }

            else //完全成交 撤单成功
            -> {
                // Removing an id that is not in the list does nothing.
                list.find { it.orders_id == order.orders_id }?.let {
                    list.remove(it)
                }
            }
        }
    }

    /**
     * Converts with the HTTP defaults, keeping the input order.
     */
    fun convertOrders(orders: ArrayList<OrderBean>): List<WsBean.MyFuturesTradeResp.Order> {
        val list = ArrayList<WsBean.MyFuturesTradeResp.Order>()
        orders.forEach {
            list.add(convertOrder(it))
        }
        return list
    }

    /**
     * Builds a display row: side and systemType choose the label text, typeColor and flags, then
     * amounts, price, margin and date are formatted as strings. Side 1 with systemType 0 or 1 gets
     * typeColor 1 and isFutureOpenOrder, side 2 with the same types gets 0, and the colours flip
     * for the other types. Sides or types outside these cases leave these fields unset by this
     * method.
     */
    @Suppress("DEPRECATION")
    private fun convertOrder(bean: OrderBean, isFromWs: Boolean = false): WsBean.MyFuturesTradeResp.Order {
        val order = WsBean.MyFuturesTradeResp.Order()
        order.orders_id = bean.id
        order.contract = bean.contract
        order.symbol = bean.coinName
        order.orderType = bean.orderType
        val context = AppContextHolder.getApplication()
        when (bean.side) {
            1 // 买入 开多 平空
            -> when (bean.systemType) {
                0, 1 //"普通"
                -> {
                    order.type = context.getString(R.string.swap_long_01)
                    order.typeColor = 1
                    order.isFutureOpenOrder = true
                }

                2// "平仓"
                -> {
                    order.type = context.getString(R.string.swap_long_02)
                    order.typeColor = 0
                }

                3 //"强平"
                -> {
                    order.type = context.getString(R.string.swap_long_03)
                    order.typeColor = 0
                }

                4 //"系统"
                -> {
                    order.type = context.getString(R.string.swap_long_04)
                    order.typeColor = 0
                    // Only systemType 4 hides cancel, on either side.
                    order.isShowCancel = false
                }
            }

            2// 卖出 开空 平多
            -> when (bean.systemType) {
                0, 1 //"普通"
                -> {
                    order.type = context.getString(R.string.swap_short_01)
                    order.typeColor = 0
                    order.isFutureOpenOrder = true
                }
                2 //"平仓"
                -> {
                    order.type = context.getString(R.string.swap_short_02)
                    order.typeColor = 1
                }

                3 //"强平"
                -> {
                    order.type = context.getString(R.string.swap_short_03)
                    order.typeColor = 1
                }

                4 //"系统"
                -> {
                    order.type = context.getString(R.string.swap_short_04)
                    order.typeColor = 1
                    order.isShowCancel = false
                }
            }

        }
        val code = SwapContractHelper.getInstance().coinCode
        val proxyCode = SwapContractHelper.getInstance().getContractId(bean.contract)
        // Setting 1 shows raw counts through the string resource; any other value shows coin
        // amounts prefixed with the helper's current contract code.
        if (SwapSettings.getSwapAmount(context) == 1) {
            order.amount = context.getString(R.string.futures_orders_format_amount, DecimalFormats.formatPlainNumber(bean.amount))
            order.filled = context.getString(R.string.futures_orders_format_amount, DecimalFormats.formatPlainNumber(bean.dealAmount))
        } else {
            // For example, unitAmount 100 and price 50 give coinsPerContract = 2, so an amount of 3
            // shows as 6.
            val coinsPerContract = bean.unitAmount / bean.price
            val contract = SwapCoinsManager.queryContractWithContract(bean.contract)
            // If SwapCoinsManager finds no contract, amount and filled stay unset on the row.
            contract?.let {
                order.amount = SwapContractHelper.getInstance().currentContractCode + DecimalFormatter.format(SwapContractHelper.getInstance().currentSizePrecision, coinsPerContract * bean.amount)
                order.filled = SwapContractHelper.getInstance().currentContractCode + DecimalFormatter.format(SwapContractHelper.getInstance().currentSizePrecision, coinsPerContract * bean.dealAmount)
            }
        }
        // The price is scaled by the USD rate, formatted with the price format of the contract the
        // helper reports as current rather than bean.contract, and prefixed with the helper's
        // coinCode.
        order.rate = code + SwapSettings.getPriceFormat(context, SwapContractHelper.getInstance().findCurrentContract()?.contract).format(scaleByRate(bean.price))
        // Margin is prefixed with the id that getContractId returns for this order's contract.
        order.bond = proxyCode + DecimalFormatter.format(SwapContractHelper.getInstance().currentSizePrecision, bean.openMarginHold)

        val createTimeMillis = TimeParser.parseMillis(bean.createTime)
        // Today's orders show the time of day and older ones month and day, using the device's
        // default time zone and clock.
        if (DateUtils.isToday(createTimeMillis)) {
            order.createDate = SimpleDateFormat("HH:mm").format(Date(createTimeMillis))
        } else {
            order.createDate = SimpleDateFormat("MM-dd").format(Date(createTimeMillis))
        }

        order.status = bean.status
        order.title = SwapContractHelper.getContractLabel(bean.contract)
        return order
    }

    /**
     * 根据美元汇率(费率)转换
     */
    private fun scaleByRate(price: Double): Double {
        // For example, a price of 100 with a rate of 7 gives 100 × 7 = 700.
        return price * UsdRateProvider.getUsdRate()
    }

    /**
     * Resets state so the next bindContract with a non-empty contract reloads; listeners stay
     * registered unless clearCallbacks is called.
     */
    fun release() {
        currentContract= ""
        orderList.clear()
        // Unsubscribes whatever SubHelper holds for this object, which both the HTTP and websocket
        // callbacks above were given.
        SubHelper.unsubscribe(this)
    }
}

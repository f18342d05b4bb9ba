/*
 * Runs each delivery-futures order type through its strategy view under Robolectric, then checks
 * positions, order lists and balance through the app's own request layer. Before each test, the
 * setup logs in, makes a fresh host activity and picks this week's BTC contract. typed builds a
 * strategy view and types into its fields, and send fires it and waits. The listener stores the
 * response in the shared answer field, which send clears first so that an older response is never
 * read. holding, orders, available and load each issue one query and block with runUntil until its
 * data arrives.
 */
package com.caltezo.okex.ui.futures

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.futures.OrderResponse
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.futures.manager.FuturesTickerManager
import com.caltezo.okex.ui.futures.order.OnOrderFragment
import com.caltezo.okex.ui.futures.order.OrderAdapterHelper
import com.caltezo.okex.ui.futures.order.OrderListAdapter
import com.caltezo.okex.ui.futures.order.OrderModel
import com.caltezo.okex.ui.futures.position.v2.PositionsModel
import com.caltezo.okex.ui.futures.trade.FuturesTradeModel
import com.caltezo.okex.ui.futures.trade.strategy.AbsFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.FOKFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.IcebergFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TrailFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TriggerFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TwapFuturesStrategy
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.SelectArea
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.requests.RequestManager
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.NumberFormat

/**
 * Delivery futures trading: each order type of the trade form's menu, sent through its strategy
 * class as the form does, against the exchange stand-in (demo account: 0.2 BTC in futures).
 */
@RunWith(RobolectricTestRunner::class)
class FuturesTradeTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * A bare Activity, built anew before each test. It gives the strategy views and the inflated
     * order row their context.
     */
    private lateinit var host: Activity
    /**
     * Every order, ticker, holding and order query in the tests is for this contract.
     */
    private lateinit var contract: Contract

    @Before
    fun logInAndLoadContracts() {
        // Runs before each test, so every test starts logged in, with a new host and a freshly
        // refreshed contract list.
        logIn()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        contract = thisWeek()
    }

    /**
     * The last order response any strategy reported; null means none has come yet, which send
     * resets and waits on.
     */
    private var answer: BaseResp<BaseFuturesTradeRes>? = null

    /** A strategy of the trade form for the contract, with its fields typed in. */
    private fun typed(strategy: AbsFuturesStrategy, vararg fields: Pair<Int, String>): AbsFuturesStrategy {
        // The form's setup order is kept: init first, then the contract, the coin item of its
        // symbol and the listener. addOnChangeListener comes before any text is set, so whatever
        // it adds sees each typed field.
        strategy.init()
        strategy.mContract = contract
        strategy.mCoinItem = FuturesCoinsManager.queryFuturesCoinItem(contract.symbol)
        strategy.mListener = object : AbsFuturesStrategy.OnStrategyListener {
            override fun setOrderEnabled(enabled: Boolean) {}
            // The order type passed back is ignored; only the response is kept for send to return.
            override fun onOrderResponse(type: Int, resp: BaseResp<BaseFuturesTradeRes>) {
                answer = resp
            }
        }
        strategy.setAmountUnit(1)
        strategy.addOnChangeListener()
        // Each pair is a view id under the strategy and the text typed into that FuturesInputView.
        fields.forEach { (id, text) -> strategy.findViewById<FuturesInputView>(id).setText(text) }
        return strategy
    }

    /** The order a strategy sends for type 1-4 (at price, or -1.0 for the typed one), and the answer. */
    private fun send(strategy: AbsFuturesStrategy, type: Int, vararg fields: Pair<Int, String>, price: Double = -1.0): BaseResp<BaseFuturesTradeRes> {
        // Cleared so that the response of an earlier send in the same test cannot end the wait
        // below.
        answer = null
        // With the default price of -1.0, the strategy uses the typed price.
        // priceBeyondTheLimitIsOfferedTheLimitPrice passes the offered price instead.
        typed(strategy, *fields).sendOrder(type, price)
        // If the wait ends with no response, answer!! fails the test with a NullPointerException.
        runUntil(5000) { answer != null }
        return answer!!
    }

    /**
     * Binds the contract's ticker, waits for a positive last price and unbinds. A last price of 0
     * would never end the wait.
     */
    private fun last(): Double {
        var last = 0.0
        FuturesTickerManager.loadTicker(contract) { last = it.last }
        runUntil(5000) { last > 0 }
        FuturesTickerManager.unBind()
        return last
    }

    /**
     * An FOK-strategy order whose price is formatted to two decimals. For example, last 40000 ×
     * 1.005 is typed as "40200.00", and the amount is typed as a whole number.
     */
    private fun limit(type: Int, price: Double, amount: Int) =
            send(FOKFuturesStrategy(host), type, R.id.input_price to "%.2f".format(price), R.id.input_number to "$amount")

    @Test
    fun limitOrdersOpenAndCloseAtTheirPriceOnceTheMarketReachesIt() {
        // Type 1 buys 10 at 0.5 % above the market and type 2 sells 4 at 0.5 % below it. Both
        // cross the market, so they fill at once at their own price, which the average cost shows.
        val last = last()
        assertEquals(0, limit(1, last * 1.005, 10).code)
        assertEquals(0, limit(2, last * 0.995, 4).code)
        var long = holding("long")!!
        assertEquals("10", long.qty)
        assertEquals("%.2f".format(last * 1.005), long.avgCost)
        assertEquals("4", holding("short")!!.qty)

        // A sell below the market closes at once; a buy far below it waits in the open orders.
        assertEquals(0, limit(3, last * 0.995, 6).code)
        // Type 4 for all 4 short contracts at 10 % below the market stays pending. The test
        // expects it to hold them all, so the short's available quantity is 0 while its quantity
        // stays 4.
        assertEquals(0, limit(4, last * 0.9, 4).code)
        long = holding("long")!!
        assertEquals("4", long.qty)
        // Of the 10 long contracts, 6 were closed by the type 3 order, which leaves 4.
        assertEquals("0", holding("short")!!.availQty)
        val open = orders(FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING)
        assertEquals(listOf(4), open.map { it.type })
        // The profit of the close moved into the balance: 6 contracts bought at +0.5 %, sold at -0.5 %.
        val closed = orders(FutureGetOrderRequest.FutureGetOrderReq.STATUS_HISTORY).first { it.type == 3 }
        // Coin-margined at 100 per contract: with last 40000, 6 × 100 × (1/40200 − 1/39800) ≈
        // −0.00015 BTC. The "profit" is negative because the buy price was higher than the sell
        // price.
        assertEquals(6 * 100 * (1 / (last * 1.005) - 1 / (last * 0.995)), closed.closeProfit, 1e-8)
    }

    @Test
    fun advancedLimitsFillAtOnceOrNever() {
        val last = last()
        // setCurrentStatus picks the advanced kind: 7 for the IOC order, 8 for the post-only one
        // and 6 for the FOK one, as the variable names show. The IOC buy is 2 % below the market
        // and cannot fill. The post-only sell is 1 % below the market and would take liquidity.
        val ioc = send(FOKFuturesStrategy(host).apply { setCurrentStatus { 7 } }, 1,
                R.id.input_price to "%.2f".format(last * 0.98), R.id.input_number to "5")
        val postOnly = send(FOKFuturesStrategy(host).apply { setCurrentStatus { 8 } }, 2,
                R.id.input_price to "%.2f".format(last * 0.99), R.id.input_number to "5")
        val fok = send(FOKFuturesStrategy(host).apply { setCurrentStatus { 6 } }, 1,
                R.id.input_price to "%.2f".format(last * 1.01), R.id.input_number to "3")
        assertEquals(listOf(0, 0, 0), listOf(ioc.code, postOnly.code, fok.code))
        // associateBy keeps the last order for each orderType. Each of 7, 8 and 6 appears once
        // here.
        val history = orders(FutureGetOrderRequest.FutureGetOrderReq.STATUS_HISTORY).associateBy { it.orderType }
        assertEquals(-1, history.getValue(7).status)
        assertEquals(-1, history.getValue(8).status)
        // Cancelled orders read -1 and the fully filled FOK order reads 2. The long position holds
        // only the FOK's 3 contracts.
        assertEquals(2, history.getValue(6).status)
        assertEquals("3", holding("long")!!.qty)
    }

    @Test
    fun strategyOrdersWaitForTheirPriceAndTime() {
        val last = last()
        // Trigger and trail prices are 10 % above the market, so neither fires. The iceberg has 4
        // in pieces of 2 at a limit 1 % above the market. The TWAP has 9 in pieces of 3, with a
        // limit 1 % above and a 30 s interval.
        val trigger = send(TriggerFuturesStrategy(host), 1, R.id.input_trigger_price to "%.2f".format(last * 1.1),
                R.id.input_trigger_entrust_price to "%.2f".format(last * 1.1), R.id.input_number to "5")
        val trail = send(TrailFuturesStrategy(host), 2, R.id.input_trail_price to "%.2f".format(last * 1.1),
                R.id.input_trail_rate to "1", R.id.input_number to "5")
        val iceberg = send(IcebergFuturesStrategy(host), 1, R.id.input_variance to "0.5", R.id.input_total_amount to "4",
                R.id.input_avg_amount to "2", R.id.input_limit_price to "%.2f".format(last * 1.01))
        val twap = send(TwapFuturesStrategy(host), 1, R.id.input_variance to "0.5", R.id.input_ratio to "50",
                R.id.input_total_amount to "9", R.id.input_per_limit to "3", R.id.input_price_limit to "%.2f".format(last * 1.01),
                R.id.input_time to "30")
        assertEquals(listOf(0, 0, 0, 0), listOf(trigger.code, trail.code, iceberg.code, twap.code))
        // Gives the iceberg and the TWAP 2.5 s to place their pieces before the lists are read.
        runFor(2500)
        val model = OrderModel()
        // Each OrderModel loader takes a request and a callback; load supplies the callback and
        // waits for it.
        val plans = load<FutureGetPlanOrderRequest.FutureGetPlanOrderRes> { model.loadPlanEntrustData(FutureGetPlanOrderRequest.FutureGetPlanOrderReq().apply { symbol = contract.symbol }, it) }
        val tracks = load<FutureGetTrackOrderRequest.FutureGetTrackOrderRes> { model.loadTraceEntrustData(FutureGetTrackOrderRequest.FutureGetTrackOrderReq().apply { symbol = contract.symbol }, it) }
        val icebergs = load<FutureGetIceOrderRequest.FutureGetIceOrderRes> { model.loadIcebergEntrustData(FutureGetIceOrderRequest.FutureGetIceOrderReq().apply { symbol = contract.symbol; status = 1 }, it) }
        val twaps = load<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes> { model.loadTWAPEntrustData(FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq().apply { symbol = contract.symbol }, it) }
        // Trigger and trail wait for their price; the iceberg placed both its pieces; the TWAP its first one.
        assertEquals(listOf(0, 0), (plans + tracks).map { it.status })
        assertEquals(4.0, icebergs.single().dealAmount, 0.0)
        // The depth range is the typed variance "0.5" shown as a percentage.
        assertEquals("0.5%", icebergs.single().depthRange)
        assertEquals(1 to 3.0, twaps.single().status to twaps.single().dealAmount)
        // The long quantity of 7 is the iceberg's 4 plus the TWAP's first piece of 3. The trigger
        // and trail orders have added nothing.
        assertEquals("7", holding("long")!!.qty)
    }

    @Test
    fun orderWithoutAmountShowsTheFormsMessage() {
        // sendOrder is called directly because no response is expected: the form refuses the order
        // itself. The test then waits a fixed 500 ms for the toast.
        typed(FOKFuturesStrategy(host), R.id.input_price to "40000").sendOrder(1, -1.0)
        runFor(500)
        assertEquals(host.getString(R.string.input_otc_number), ShadowToast.getTextOfLatestToast())
        // No pending order exists, so nothing reached the exchange.
        assertTrue(orders(FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING).isEmpty())
    }

    @Test
    fun priceBeyondTheLimitIsOfferedTheLimitPrice() {
        val last = last()
        // A buy 10 % above the market is refused with code 20018. The response's priceFlag carries
        // the price the exchange offers instead.
        val refused = limit(1, last * 1.1, 2)
        assertEquals(20018, refused.code)
        val flag = refused.data.priceFlag!!
        // The offered price is expected between 1.5 % and 2.5 % above the last price.
        assertTrue(flag in last * 1.015..last * 1.025)
        // The form sends the order again at the offered price.
        assertEquals(0, send(FOKFuturesStrategy(host), 1, R.id.input_number to "2", price = flag).code)
        assertEquals("%.2f".format(flag), holding("long")!!.avgCost)
    }

    @Test
    fun aRowReboundFromACancellingOrderToAPendingOneOffersTheCancelAgain() {
        // The row is inflated without a parent and bound through the same helper twice. This shows
        // that rebinding a reused holder replaces the button text set by the earlier binding.
        val row = LayoutInflater.from(host).inflate(R.layout.future_list_item_order, null)
        val holder = OrderListAdapter.OrderListViewHolder(row)
        // A minimal fragment: a default NumberFormat, order type 0 and an initData that does
        // nothing.
        val helper = OrderAdapterHelper(host, object : OnOrderFragment {
            override fun getPriceFormat(): NumberFormat = NumberFormat.getInstance()
            override fun getOrderType(): Int = 0
            override fun initData(strategyType: SelectArea.OrderType) {}
        })
        val order = FutureGetOrderRequest.Order().apply {
            symbol = contract.symbol; contractId = contract.id; type = FutureGetOrderRequest.Order.TYPE_OPEN_LONG
            // These fixed values only give the row something to bind; only the status changes
            // between the two bindings.
            price = 100.0; unitAmount = 100.0; amount = 1.0; status = FutureGetOrderRequest.Order.STATUS_CANCELING
        }
        helper.initCommonView(holder, order)
        val button = row.findViewById<TextView>(R.id.button)
        assertEquals(host.getString(R.string.futures_orders_canceling), button.text.toString())
        order.status = FutureGetOrderRequest.Order.STATUS_PENDING
        helper.initCommonView(holder, order)
        assertEquals(host.getString(R.string.futures_cancel_order), button.text.toString())
    }

    @Test
    fun cancelGivesTheHeldMarginBackAndLeavesTheOpenOrders() {
        val before = available()
        // A buy 10 % below the market stays pending, so its 20 contracts' margin is held out of
        // the available balance.
        val order = limit(1, last() * 0.9, 20).data.orderId
        assertTrue(available() < before)
        // The trade page's open orders: the list, then the changes the order socket pushes.
        var open: List<String>? = null
        // The callback replaces open with the ids of every list the subscription delivers: first
        // the initial list, then each pushed change.
        FuturesOrderManager.subOrder(contract.symbol, contract.id, { orders, _ -> open = orders.map { it.orders_id } })
        // Waits until the list holds exactly this one order.
        runUntil(5000) { open == listOf("$order") }
        runFor(1500)
        var code = -1
        FuturesTradeModel().cancelOrder(contract.symbol, order, contract.id) { code = it.code }
        // Both the cancel's success code and the pushed empty list must arrive. open is non-null
        // here because the wait above has already filled it.
        runUntil(5000) { code == 0 && open!!.isEmpty() }
        assertEquals(emptyList<String>(), open)
        // All the held margin comes back, within 1e-9.
        assertEquals(before, available(), 1e-9)
        // The single history order is the cancelled one, with status -1.
        assertEquals(-1, orders(FutureGetOrderRequest.FutureGetOrderReq.STATUS_HISTORY).single().status)
    }

    /**
     * The available balance of the balance entry matching the contract's symbol. first throws if
     * there is no such entry.
     */
    private fun available(): Double = call(RequestManager.createService(ApiService::class.java).loadFutureUserInfo(contract.symbol))
            .userFuturesBalance.first { it.symbol == contract.symbol }.availableOpen

    /**
     * Loads the BTC positions; single requires exactly one position response. Returns the holding
     * of this contract in the given direction, or null if there is none.
     */
    private fun holding(direction: String): NewFuturesHoldingResp.Holding? {
        var answer: BaseResp<List<NewFuturesHoldingResp>>? = null
        PositionsModel().loadHolding("BTC", { answer = it }, {})
        runUntil(5000) { answer != null }
        return answer!!.data.single().holding!!.firstOrNull { it.direction == direction && it.instrumentId == contract.productId }
    }

    /**
     * The orders of the contract in the given status: pending or history.
     */
    private fun orders(status: Int) = call(RequestManager.createService(ApiService::class.java).loadFuturesOrders(
            FutureGetOrderRequest.FutureGetOrderReq().apply { symbol = contract.symbol; this.status = status })).orders

    /**
     * request receives the callback to call. The response is turned into plain orders by the
     * response type's convertFromResponse.
     */
    private fun <T : OrderResponse> load(request: ((BaseResp<T>) -> Unit) -> Unit): List<FutureGetOrderRequest.Order> {
        var answer: BaseResp<T>? = null
        request { answer = it }
        runUntil(5000) { answer != null }
        return answer!!.data.convertFromResponse()
    }
}

/** The delivery contracts of the coin list, this week's BTC one selected as the trade page does. */
fun thisWeek(): Contract {
    // Set only when the refresh delivers a non-empty list, so an empty answer keeps the wait going
    // until it times out.
    var loaded = false
    FuturesCoinsManager.forceRefresh { loaded = it.isNotEmpty() }
    runUntil(5000) { loaded }
    val contract = FuturesContractHelper.getInstance().getContractBySymbolAndType("f_usd_btc", 1)!!
    // The contract is selected in the helper before being returned, as the trade page does.
    FuturesContractHelper.getInstance().selectContractById(contract.id)
    return contract
}

/** The data of one request of the app's request layer. */
fun <T> call(request: Flowable<BaseResp<T>>): T {
    var answer: BaseResp<T>? = null
    // Subscribes through the app's callback class and keeps the first response delivered.
    request.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<T>>(Any()) {
        override fun onResponse(resp: BaseResp<T>?): Boolean {
            answer = resp
            return false
        }
    })
    runUntil(5000) { answer != null }
    // A non-zero code fails the test, with the response's msg as the failure message.
    assertEquals(answer!!.msg, 0, answer!!.code)
    return answer!!.data
}

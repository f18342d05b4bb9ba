/*
 * Tests the futures settings, positions, bills, liquidations and tools screens, and a drawer
 * dialog, against the server that StandInServer starts. Before each test the demo account is
 * logged in and contract is set from thisWeek(). Account state that a test needs (positions,
 * leverage, margin mode) is made directly through ApiService requests. The test then opens the
 * screen and reads what it shows, or what the server reports back afterwards. Screens get an
 * explicit intent with string extras and 1.5 seconds for their first answers.
 */
package com.caltezo.okex.ui.futures

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.futures.menu.FuturesLeverageSettingActivity
import com.caltezo.okex.ui.futures.menu.FuturesLiquidationModeActivity
import com.caltezo.okex.ui.futures.menu.FuturesOverviewActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivityNew
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity
import com.caltezo.okex.ui.futures.menu.liquidation.v2.LiquidationModel
import com.caltezo.okex.ui.futures.menu.positionsLevel.FuturesPositionLevelActivity
import com.caltezo.okex.ui.futures.menu.riskfund.RiskFundActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import com.caltezo.okex.ui.mine.delivery.DeliveryHistoryActivity
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.okex.wiget.drawer.DrawerMenuItem
import com.caltezo.okex.wiget.drawer.DrawerType
import com.caltezo.requests.RequestManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The futures settings, positions, records and tools, each through its screen against the
 * exchange stand-in (demo account: 0.2 BTC in futures).
 */
@RunWith(RobolectricTestRunner::class)
class FuturesMenuTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * Read by trade, last, leverage and switchToFixed for its symbol, id and productId.
     */
    private lateinit var contract: Contract
    /**
     * A getter, so every helper call takes the service from RequestManager anew.
     */
    private val api get() = RequestManager.createService(ApiService::class.java)

    @Before
    fun logInAndLoadContracts() {
        logIn()
        contract = thisWeek()
    }

    /**
     * Builds the activity through create, start and resume, puts each pair as a string extra, then
     * idles 1.5 seconds.
     */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        runFor(1500)
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first texts of a view tree, read without a layout pass.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks the view with that id in the most recently shown dialog.
     */
    private fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * The last price of the contract's this_week ticker, taken from the first entry of the answer.
     */
    private fun last(): Double = call(api.getFuturesTicker(FutureTickerBean.FutureTickerReq().apply {
        symbol = contract.symbol
        contractType = "this_week"
    })).first().last

    /** Opens (1, 2) or closes (3, 4) contracts at a price, as the trade form's limit order does. */
    private fun trade(type: Int, amount: Int, price: Double) = call(api.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().also {
        it.symbol = contract.symbol
        it.contractId = contract.id
        it.type = type
        it.amount = amount
        // Rounds the price to two decimals; for example, 40201.234 becomes 40201.23.
        it.price = Math.round(price * 100) / 100.0
        it.nativeCurrency = "usd"
    }))

    /**
     * Reads the BTC leverage settings of the contract's product, so screens' changes can be
     * checked on the server's side.
     */
    private fun leverage() = call(api.getLeverRate(FuturesGetLeverRateReq().apply {
        instrumentId = contract.productId
        currency = "BTC"
    }))

    /**
     * Sends the position-switch request with direction 2 for the contract's symbol, before trades
     * that need that mode.
     */
    private fun switchToFixed() = call(api.doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq().apply {
        symbol = contract.symbol
        direction = 2
    }))

    @Test
    fun typedLeverageIsSetAfterTheWarning() {
        val page = open(FuturesLeverageSettingActivity::class.java, "key_margin_mode" to "crossed",
                "key_direction" to "long", "key_leverage" to "10")
        // 20 is typed over the 10 passed in the extras.
        page.edtLeverage.setText("20")
        page.btnConfirm.performClick()
        // 20x and more asks first.
        clickDialog(R.id.core2_dialog_positive)
        // The page finishes once the change is accepted. The toast and the server's leverage,
        // compared as the string "20", then confirm it.
        runUntil(5000) { page.isFinishing }
        assertEquals(page.getString(R.string.futures_leverage_change_success), ShadowToast.getTextOfLatestToast())
        assertEquals("20", leverage().longLeverage.leverage)
    }

    @Test
    fun marginModeSwitchesWithoutPositionsOnly() {
        // A buy order priced 0.5 % above the last price, for example 40200 at 40000, opens 5
        // contracts and leaves a position.
        trade(1, 5, last() * 1.005)
        val refused = open(FuturesSelectAccountModeActivity::class.java)
        assertTrue(findText(refused.window.decorView, "BTC Margin mode") != null)
        refused.findViewById<View>(R.id.item_1).performClick()
        // With that position open, confirming the switch must end in the refusal toast.
        clickDialog(R.id.core2_dialog_positive)
        runUntil(5000) { ShadowToast.getTextOfLatestToast() == "Close the positions of BTC first" }
        assertEquals("Close the positions of BTC first", ShadowToast.getTextOfLatestToast())

        // Type 3 closes the 5 contracts at 1 % under the last price, so the next attempt finds no
        // position.
        trade(3, 5, last() * 0.99)
        val page = open(FuturesSelectAccountModeActivity::class.java)
        page.findViewById<View>(R.id.item_1).performClick()
        clickDialog(R.id.core2_dialog_positive)
        runUntil(5000) { page.isFinishing }
        // The screen returns bondtype 2 in its result intent, and the server must now report fixed
        // margin.
        assertEquals(2, shadowOf(page).resultIntent.getIntExtra("bondtype", 0))
        assertEquals("fixed", leverage().marginMode)
    }

    @Test
    fun liquidationModeAtOnceOffersTheOldLeverages() {
        val page = open(FuturesLiquidationModeActivity::class.java, "type" to "1", "currency" to "BTC")
        texts(page.window.decorView).let { assertTrue(it.toString(), "Liquidation at once" in it) }
        findText(page.window.decorView, "Liquidation at once")!!.performClick()
        // Waits until LiquidationModelStore holds "0" after the tap.
        runUntil(5000) { com.caltezo.okex.ui.futures.manager.LiquidationModelStore.getModel() == "0" }
        val leverage = leverage()
        // The long leverage's min and max must read "10" and "20".
        assertEquals(listOf("10", "20"), listOf(leverage.longLeverage.min, leverage.longLeverage.max))
    }

    @Test
    fun amountUnitIsKeptOnTheAccount() {
        val settings = open(FuturesSettingsActivity::class.java)
        // The tip must read 1 Cont = 100 USD ≈ 0.00 followed by exactly three digits and BTC.
        assertTrue(text(settings, R.id.tv_amount_tips), text(settings, R.id.tv_amount_tips).matches(Regex("1 Cont = 100 USD ≈ 0\\.00\\d{3} BTC")))
        settings.findViewById<View>(R.id.ll_amount_unit).performClick()
        // The row starts FuturesSelectActivity for a result. The test builds it from that request
        // and hands its result back with receiveResult, as the system would.
        val request = shadowOf(settings).nextStartedActivityForResult
        val select = Robolectric.buildActivity(FuturesSelectActivity::class.java, request.intent).setup().get()
        assertEquals("BTC", text(select, R.id.item_1))
        select.findViewById<View>(R.id.item_1).performClick()
        runUntil(5000) { select.isFinishing }
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)
        assertEquals("BTC", text(settings, R.id.tv_amount_unit))
        // The coin list hands the unit on to the trade form.
        thisWeek()
        // After thisWeek() runs again, the unit type held for the trade form must be 0.
        assertEquals(0, FuturesSettings.getContractUnitType(settings))
    }

    @Test
    fun positionsAreClosedTakeMarginAndAreShared() {
        switchToFixed()
        trade(1, 10, last() * 1.005)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btmNavi.selectedItemId = R.id.menu_item_futures
        // Page 3 of the futures pager shows the positions. The wait passes once the hold row reads
        // "10 Cont".
        runFor(2500)
        main.findViewById<ViewPager>(R.id.vp_futures).currentItem = 3
        runUntil(5000) { main.findViewById<TextView>(R.id.tv_position_hold)?.text == "10 Cont" }
        // The margin text is kept to compare with after adding 0.01.
        val margin = main.findViewById<TextView>(R.id.tv_position_margin).text.toString()

        main.findViewById<View>(R.id.tv_position_cross_margin).performClick()
        runFor(500)
        val dialog = main.fragmentManager.findFragmentByTag("FuturesOpenPositionsFragment")!!.view!!
        dialog.findViewById<EditText>(R.id.add_margin).setText("0.01")
        dialog.findViewById<View>(R.id.adjust_margin_commit).performClick()
        runUntil(5000) { main.findViewById<TextView>(R.id.tv_position_margin).text.toString() != margin }
        // The number before the first space must grow by 0.01, within 0.00011. For example, "0.025
        // BTC" must become about 0.035.
        assertEquals(margin.substringBefore(" ").toDouble() + 0.01, main.findViewById<TextView>(R.id.tv_position_margin).text.toString().substringBefore(" ").toDouble(), 0.00011)

        main.findViewById<View>(R.id.tv_position_cross_close).performClick()
        runFor(500)
        val close = ShadowDialog.getLatestDialog()
        // A limit close of 4 contracts at 1 % under the last price, formatted to two decimals. The
        // hold must then drop from 10 to 6.
        close.findViewById<EditText>(R.id.price_edit).setText("%.2f".format(last() * 0.99))
        close.findViewById<EditText>(R.id.amount_edit).setText("4")
        close.findViewById<View>(R.id.close_limit).performClick()
        runUntil(5000) { main.findViewById<TextView>(R.id.tv_position_hold).text == "6 Cont" }

        main.findViewById<View>(R.id.iv_position_share).performClick()
        runFor(1500)
        // Sharing must add a ShareFragment to the main screen's fragment manager.
        assertTrue(main.fragmentManager.fragments.any { it is ShareFragment })
    }

    @Test
    fun billsListTheFeesAndProfitsOfTrades() {
        // A single price read serves both trades and the expected fee, so the fee is computed from
        // the same rounded open price.
        val price = last()
        trade(1, 10, price * 1.005)
        trade(3, 10, price * 0.995)
        val page = open(FuturesBillsActivityNew::class.java, "symbol" to "f_usd_btc")
        runFor(1000)
        val shown = texts(page.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Open long 10Cont", "Close long 10Cont")))
        // Opening fee: 10 contracts × 100 USD over the rounded open price, times 0.0005. At 40000
        // that is 1000 / 40000 × 0.0005 = 0.0000125.
        val fee = 10 * 100 / (Math.round(price * 1.005 * 100) / 100.0) * 0.0005
        // Negated, formatted with eight decimals and stripped of trailing zeros: -0.00001250
        // becomes "-0.0000125".
        assertTrue(shown.toString(), "%.8f".format(-fee).trimEnd('0') in shown)
    }

    @Test
    fun liquidationsAndRiskFundTakeWhatTheMarginNoLongerCovers() {
        switchToFixed()
        var code = -1
        // code stays -1 until an answer comes. It becomes 0 on success, or the answer's code on
        // error, so only success ends the wait.
        com.caltezo.biz.futures.manager.FuturesTradeManager.changeLeverRateNew("1", "fixed", "long", 100,
                object : com.caltezo.biz.futures.manager.FuturesTradeManager.OnChangeLeverListener {
                    override fun onSuccess() { code = 0 }
                    override fun onCodeError(resp: BaseResp<Void>) { code = resp.code }
                    override fun onLoadDataError(e: Throwable?) {}
                })
        runUntil(5000) { code == 0 }
        // At 100x a long bought 0.7 % above the market keeps less than its 0.5 % maintenance margin.
        trade(1, 100, last() * 1.007)
        var list: BaseResp<BlastOrdersRequest.BlastOrderRes>? = null
        // The success callback stores the response; the failure callback does nothing, so a
        // failure shows as a timed-out wait.
        LiquidationModel().loadYetData(1, contract.id, { resp, _ -> list = resp }, {})
        runUntil(5000) { list != null }
        val liquidation = list!!.data.FutureContractOrdersList.single()
        // The single liquidation must have type 1 and amount -100, the whole position, and its
        // loss must equal the list's total.
        assertEquals(1 to -100, liquidation.type to liquidation.amount)
        assertEquals(liquidation.loss, list!!.data.lossTotal)

        val fund = open(RiskFundActivity::class.java)
        val balance = text(fund, R.id.tv_all_risk_fund).substringAfter(": ").substringBefore(" ").toDouble()
        // The balance is the number between ": " and the next space, and must lie between 120.5
        // and 120.51.
        assertTrue("$balance", balance > 120.5 && balance < 120.5 + 0.01)
    }

    @Test
    fun tiersShowTheLaddersAndTheUsersTier() {
        val page = open(FuturesPositionLevelActivity::class.java)
        runFor(1000)
        val shown = texts(page.window.decorView)
        // Tier ranges, the 0.50% rate and 100 must each appear as an exact text.
        assertTrue(shown.toString(), shown.containsAll(listOf("1-10000", "10001-20000", "0.50%", "100")))
    }

    @Test
    fun overviewSumsTheContracts() {
        val page = open(FuturesOverviewActivity::class.java)
        val parts = listOf(R.id.holding_this_week, R.id.holding_next_week, R.id.holding_quarter, R.id.holding_total)
                .map { text(page, it).substringBefore(" Cont").toLong() }
        // Each holding is parsed from the text before " Cont". The total must equal this week plus
        // next week plus quarter.
        assertEquals(parts[0] + parts[1] + parts[2], parts[3])
    }

    @Test
    fun calculatorTakesTheFeesAndTenTimesLeverage() {
        val page = open(FuturesCalculatorActivity::class.java, "symbol" to "BTC")
        assertEquals("10X", text(page, R.id.tv_leverage_value))
        page.findViewById<EditText>(R.id.open_price).setText("40000")
        page.findViewById<EditText>(R.id.close_price).setText("50000")
        page.findViewById<EditText>(R.id.amount).setText("1")
        // 100 USD at 40000 is 0.0025 BTC of value, and a tenth of that is the margin at 10x.
        page.findViewById<View>(R.id.btn_ok).performClick()
        runFor(500)
        // One contract of 100 USD at 40000 takes 0.00025 BTC of margin at 10x.
        assertEquals("0.00025", text(page, R.id.margin))
    }

    @Test
    fun deliveryHistoryListsTheFridaysOfTheIndex() {
        val page = open(DeliveryHistoryActivity::class.java)
        runFor(1000)
        val shown = texts(page.window.decorView)
        // Some text must be "BTC", four digits and " delivered".
        assertTrue(shown.toString(), shown.any { it.matches(Regex("BTC\\d{4} delivered")) })
    }

    @Test
    fun theMenuDrawerListsItsRowsUnderItsTitleAndReportsTheTappedOne() {
        // A plain Activity hosts the dialog, so only DrawerMenuDialog's own views are exercised.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tapped = ArrayList<DrawerType>()
        DrawerMenuDialog().apply {
            title = "BTC"
            // The items mix a plain String and a DrawerMenuItem, and both must show as rows in
            // this order.
            mItem = arrayListOf("Orders", DrawerMenuItem("History orders", DrawerType.HISTORY_ORDER))
            mListener = { tapped.add(it) }
        }.show(host.fragmentManager, "drawer")
        runFor(500)
        val drawer = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("BTC", drawer.findViewById<TextView>(R.id.tvTitle).text.toString())
        val rows = drawer.findViewById<android.view.ViewGroup>(R.id.rcv_view)
        assertEquals(listOf("Orders", "History orders"), texts(rows))
        // Clicking row 1 must report HISTORY_ORDER to mListener exactly once.
        rows.getChildAt(1).performClick()
        assertEquals(listOf(DrawerType.HISTORY_ORDER), tapped)
    }

    /**
     * The first view, depth-first, whose text equals text exactly, or null if there is none.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}

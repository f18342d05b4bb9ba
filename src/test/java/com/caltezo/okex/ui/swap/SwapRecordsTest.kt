/*
 * Opens the swap side-menu screens one at a time under Robolectric, against the server of the
 * StandInServer rule, and checks what each one shows or changes in the account: leverage, margin
 * mode, amount unit, order and bill history with paging, funding settlements, liquidations,
 * overview, risk tiers, risk fund and transfers. Most tests call logInWithContracts first, so that
 * a contract is selected, and then build the screen's activity directly with an intent that
 * carries its extras. Orders are placed and settings read back through SwapApiService calls
 * wrapped by answer. View lookups use the shared tap, shown, textView, texts, popupItem and
 * confirm helpers from SwapTradeTest.kt.
 */
package com.caltezo.okex.ui.swap

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity
import com.caltezo.okex.ui.swap.delivery.SwapDeliveryHistoryActivity
import com.caltezo.okex.ui.swap.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity
import com.caltezo.okex.ui.swap.menu.SwapTradeUnitSettingActivity
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivityNew
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.menu.liquidation.v2.SwapLiquidationActivity
import com.caltezo.okex.ui.swap.menu.overview.SwapFuturesOverviewActivity
import com.caltezo.okex.ui.swap.menu.positionsLevel.SwapRiskLevelActivity
import com.caltezo.okex.ui.swap.menu.riskfund.SwapRiskFundActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.requests.RequestManager
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The swap settings, records and market screens of the side menu, against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SwapRecordsTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * The contract used for the orders, the settings reads and the screens that take a contract
     * extra.
     */
    private val contract = "BTC-USD-SWAP"

    /** Logs in and loads the swap contracts, which selects the first one (BTC). */
    private fun logInWithContracts() {
        logIn()
        var loaded = false
        // loadFuturesCoins answers through a callback, so that callback only sets a flag, which
        // runUntil then polls.
        SwapCoinsManager.loadFuturesCoins { loaded = true }
        runUntil(5000) { loaded }
    }

    /**
     * The given intent becomes the activity's getIntent(), and setup() runs it through create,
     * start and resume before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Subscribes with only an onNext handler and polls until a response arrives; the !! throws
     * NullPointerException if none came within 5 seconds.
     */
    private fun <T> answer(call: Flowable<BaseResp<T>>): BaseResp<T> {
        var resp: BaseResp<T>? = null
        call.subscribe { resp = it }
        runUntil(5000) { resp != null }
        return resp!!
    }

    /** Buys 10 contracts at 1% above the last price, so that the order fills at once. */
    private fun openLong() {
        val service = RequestManager.createService(SwapApiService::class.java)
        // The ticker's close is the last price; 1% above it, 43000 gives an order price of 43430.
        val last = answer(service.getSwapTicker(contract)).data.close
        val order = SwapFuturesTradeRequest.SwapFutureTradeLimitReq()
        order.contract = contract
        // Direction 1 with 10 contracts opens the long that the history and bill tests look for as
        // "Open long" and "10 Cont".
        order.direction = 1
        order.amount = 10
        order.price = last * 1.01
        // A code of 0 is the success the callers rely on; any other code fails the test here,
        // before a screen is opened.
        assertEquals(0, answer(service.swapSendFuturesLimitTrade(order)).code)
    }

    /**
     * Looks for a TextView whose text matches exactly in the activity's window, on screen only.
     */
    private fun text(activity: Activity, text: String): TextView? = textView(activity.window.decorView, text)

    @Test
    fun leverageIsSetOnceTheTiersAnswer() {
        logInWithContracts()
        val intent = Intent().putExtra("key_margin", 1).putExtra("key_direction", 1).putExtra("key_leverage", 10)
        val screen = open(SwapLeverageSettingActivity::class.java, intent)
        // Gives the screen 2 seconds for its tiers to answer before a value is typed.
        runFor(2000)
        screen.findViewById<EditText>(R.id.edtLeverage).setText("20")
        // The hint has to be visible after 20 is typed.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvHint2).visibility)
        screen.findViewById<View>(R.id.btnConfirm).performClick()
        runFor(300)
        // Confirms the dialog that the button raised; the screen finishing afterwards shows that
        // the change went through.
        confirm()
        runUntil(5000) { screen.isFinishing }
        // Reads the settings back from the account: both the long and the short side must now use
        // 20.
        val settings: SwapContractSettings = answer(RequestManager.createService(SwapApiService::class.java).getSwapSettings(contract)).data
        assertEquals(20, settings.longLeverRate)
        assertEquals(20, settings.shortLeverRate)
    }

    @Test
    fun marginModeSwitchesToFixed() {
        logInWithContracts()
        val screen = open(FuturesSelectAccountModeActivity::class.java, Intent().putExtra("bondType", 1))
        screen.findViewById<View>(R.id.item_1).performClick()
        confirm()
        runUntil(5000) { screen.isFinishing }
        // The result intent carries the new mode under the key "bondtype"; 2 is the mode that the
        // settings screen then names "Fixed margin".
        assertEquals(2, shadowOf(screen).resultIntent.getIntExtra("bondtype", 0))
        val settings = open(SwapFuturesSettingsActivity::class.java)
        // Waits until the settings screen has filled in the margin mode before comparing it.
        runUntil(5000) { settings.findViewById<TextView>(R.id.tv_margin_mode_value).text.isNotEmpty() }
        assertEquals("Fixed margin", settings.findViewById<TextView>(R.id.tv_margin_mode_value).text.toString())
        assertEquals("Margin mode", settings.findViewById<TextView>(R.id.item_margin_mode).text.toString())
    }

    @Test
    fun amountUnitSwitchesToContracts() {
        logInWithContracts()
        val intent = Intent().putExtra("contract", contract).putExtra("selected", 0)
        val screen = open(SwapTradeUnitSettingActivity::class.java, intent)
        screen.findViewById<View>(R.id.item_0).performClick()
        runUntil(5000) { screen.isFinishing }
        // Clicking item_0 closes the screen with selected set to 1.
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("selected", 0))
        // The next start reads the unit back from the account.
        SwapCoinsManager.loadCurrencySymbol()
        // Polls until the stored unit read back from the account is 1.
        runUntil(5000) { SwapSettings.getSwapAmount(RuntimeEnvironment.getApplication()) == 1 }
        assertEquals(1, SwapSettings.getSwapAmount(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun orderHistoryListsTheFilledOrder() {
        logInWithContracts()
        openLong()
        val screen = open(SwapFuturesOrderHistoryActivity::class.java)
        // Waits for the filled order placed by openLong; the side and the size are then on the
        // same screen.
        runUntil(5000) { text(screen, "Filled") != null }
        assertTrue(text(screen, "Open long") != null)
        assertTrue(text(screen, "10 Cont") != null)
    }

    @Test
    fun billsListTheTradeAndTheTransfer() {
        logInWithContracts()
        openLong()
        val screen = open(SwapFuturesBillsActivityNew::class.java, Intent().putExtra("contract", contract))
        // The transfer row shows up last, so the other rows are checked only after it has
        // appeared.
        runUntil(5000) { text(screen, "Transfer in") != null }
        val texts = texts(screen.window.decorView)
        // Expects a fee row, the +0.05 transfer in and a row that starts with "Open long".
        assertTrue(texts.toString(), texts.containsAll(listOf("Fee", "Transfer in", "+0.05")) && texts.any { it.startsWith("Open long") })
    }

    @Test
    fun billsPastTheFirstPageOfTwentyLoadAtTheEndOfTheList() {
        logInWithContracts()
        // Places twenty-one orders, so that the bills outnumber the first page of 20 that the wait
        // below expects.
        repeat(21) { openLong() }
        val screen = open(SwapFuturesBillsActivityNew::class.java, Intent().putExtra("contract", contract))
        // The first page has to hold exactly 20 rows before the list is scrolled.
        runUntil(5000) { shown<MaoRecyclerView>(screen.window.decorView, R.id.mrv_future_bills)?.adapter?.itemCount == 20 }
        val list = shown<MaoRecyclerView>(screen.window.decorView, R.id.mrv_future_bills)!!
        val firstPage = list.adapter!!.itemCount
        // The list shows its refresh view above the rows and its load-more view below them.
        list.scrollToPosition(firstPage + 1)
        runFor(300)
        // After the jump, the idle scroll state is reported by hand, as the end of a user's scroll
        // would report it; the next page must then load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        runUntil(5000) { list.adapter!!.itemCount > firstPage }
        assertTrue("$firstPage", list.adapter!!.itemCount > firstPage)
    }

    @Test
    fun fundingSettlementsAreListedNewestFirst() {
        logInWithContracts()
        val screen = open(SwapDeliveryHistoryActivity::class.java)
        runUntil(5000) { shown<TextView>(screen.window.decorView, R.id.tv_deliver_title_1) != null }
        val title = shown<TextView>(screen.window.decorView, R.id.tv_deliver_title_1)!!.text.toString()
        // The newest settlement comes first and carries a number in the 500s, such as "btc funding
        // settlement #512".
        assertTrue(title, title.matches(Regex("btc funding settlement #5\\d\\d")))
        assertTrue(shown<TextView>(screen.window.decorView, R.id.tv_funding_rate)!!.text.startsWith("Funding rate: "))
    }

    @Test
    fun fundingSettlementsShowWhenTheContractsArriveAfterTheScreenOpens() {
        logIn()
        // After the release, the screen opens before any contract is known and has to fill its
        // list once they arrive.
        SwapCoinsManager.release()
        val screen = open(SwapDeliveryHistoryActivity::class.java)
        runUntil(5000) { shown<TextView>(screen.window.decorView, R.id.tv_deliver_title_1) != null }
        assertTrue(shown<TextView>(screen.window.decorView, R.id.tv_deliver_title_1)!!.text.startsWith("btc funding settlement #"))
        // An eth row shows that settlements of more than the BTC contract are listed.
        assertTrue(text(screen, "eth") != null)
    }

    @Test
    fun swapPricesAndAmountsTakeTheContractsDigits() {
        logInWithContracts()
        // The stand-in's BTC-USD-SWAP has price digit 1 and size precision 4.
        assertEquals("43012.5", SwapSettings.getPriceFormat(RuntimeEnvironment.getApplication(), contract).format(43012.5))
        assertEquals("0.1234", SwapSettings.getAmountFormat(RuntimeEnvironment.getApplication(), contract).format(0.12341))
    }

    @Test
    fun liquidationOrdersOfTheLastWeek() {
        logInWithContracts()
        val screen = open(SwapLiquidationActivity::class.java)
        runFor(1500)
        // The status field opens the popup whose item picks the filled orders of the last seven
        // days.
        screen.findViewById<View>(R.id.tv_status).performClick()
        tap(popupItem("Filled (last 7 days)"))
        // The wait ends on a loss total that starts with "0." or reads as digits, a dot, digits
        // and then BTC.
        runUntil(5000) { screen.findViewById<TextView>(R.id.tv_total_loss_content).text.startsWith("0.") ||
                screen.findViewById<TextView>(R.id.tv_total_loss_content).text.matches(Regex("\\d+\\.\\d+BTC")) }
        assertTrue(screen.findViewById<TextView>(R.id.tv_total_loss_content).text.endsWith("BTC"))
        // At least one liquidation row, with its type, has to be on screen.
        assertTrue(shown<TextView>(screen.window.decorView, R.id.tv_type) != null)
    }

    @Test
    fun overviewShowsOpenInterestVolumeAndLastPrice() {
        logInWithContracts()
        val screen = open(SwapFuturesOverviewActivity::class.java)
        // Waits until open interest is filled in; the name, volume and last price are checked
        // after it.
        runUntil(5000) { screen.findViewById<TextView>(R.id.tvHolding).text.isNotEmpty() }
        assertEquals("BTC Perpetual", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tvVolume).text.endsWith(" BTC"))
        val last = screen.findViewById<TextView>(R.id.tvLast).text.toString()
        // The last price has one decimal, followed by a space and a unit.
        assertTrue(last, last.matches(Regex("\\d+\\.\\d \\S+")))
    }

    @Test
    fun positionTiersAndTheUsersTier() {
        logInWithContracts()
        val screen = open(SwapRiskLevelActivity::class.java)
        // Waits for the highest tier listed here; the lowest tier and the user's leverage of 100
        // are checked after it.
        runUntil(5000) { text(screen, "40000-50000") != null }
        assertTrue(text(screen, "0-10000") != null)
        assertEquals("100", shown<TextView>(screen.window.decorView, R.id.leverageValue)!!.text.toString())
    }

    @Test
    fun riskFundBalanceAndItsWeeks() {
        logInWithContracts()
        val screen = open(SwapRiskFundActivity::class.java)
        // Waits until both the balance label and at least one weekly row are filled in.
        runUntil(5000) { screen.findViewById<TextView>(R.id.tv_all_risk_fund).text.startsWith("Risk fund balance: ") && shown<TextView>(screen.window.decorView, R.id.tv_risk_amount) != null }
        assertTrue(screen.findViewById<TextView>(R.id.tv_all_risk_fund).text.endsWith(" BTC"))
        assertTrue(shown<TextView>(screen.window.decorView, R.id.tv_risk_amount) != null)
    }

    @Test
    fun swapTransferMovesTheSwapBalanceAndRefusesMore() {
        logInWithContracts()
        val screen = open(SwapAssetsTransferActivity::class.java, Intent().putExtra("asset_transfer_type", 9))
        // Shows how much can still move: after 0.02 of the 0.05 BTC has moved, it reads
        // 0.03000000BTC.
        val max = screen.findViewById<TextView>(R.id.tv_amount)
        runFor(1500)
        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("0.02")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // The wait ends once the remaining amount reads 0.03 BTC, which shows that the transfer of
        // 0.02 went through.
        runUntil(5000) { max.text.endsWith("0.03000000BTC") }
        assertEquals("Transfer done", ShadowToast.getTextOfLatestToast())
        // 1 BTC is more than the 0.03 that is left, so this transfer has to be refused with a
        // toast.
        screen.findViewById<EditText>(R.id.et_amount_transfer).setText("1")
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // Waits for any toast text other than the previous one, then checks the refusal's wording.
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != "Transfer done" }
        assertEquals("Not enough BTC: at most 0.03 can move", ShadowToast.getTextOfLatestToast())
    }
}

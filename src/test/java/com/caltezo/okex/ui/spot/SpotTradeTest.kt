/*
 * Drives MainActivity's Spot tab under Robolectric with native graphics, against the server that
 * the StandInServer rule runs, and checks balances, limit and market orders, cancels, order
 * history and the depth book. The UI tests start with openSpot, which must run before shown,
 * screen, available, last, pickStrategy or place, since all of them read main. Views are found
 * with the shared helpers, which only match views visible on screen, and asynchronous work is
 * advanced with runFor and runUntil. The presenter and book tests skip the UI: they call
 * HistoryPresenter and DepthManager directly, and call DepthManager.release before and after their
 * loads.
 */
package com.caltezo.okex.ui.spot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.spot.buysell.manager.DepthManager
import com.caltezo.okex.ui.spot.orderhistory.HistoryPresenter
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryContract
import com.caltezo.okex.ui.swap.confirm
import com.caltezo.okex.ui.swap.shown
import com.caltezo.okex.ui.swap.tap
import com.caltezo.okex.ui.swap.textView
import com.caltezo.okex.ui.swap.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/** The spot trade jobs from the main screen's Spot tab, against the exchange stand-in (demo and kyc.cn hold 0.5 BTC and 2000 USDT in spot). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SpotTradeTest {

    @get:Rule
    val standIn = StandInServer()

    /**
     * Set only by openSpot; any helper that reads it before openSpot throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /**
     * Uses the on-screen search, so a view that is gone, hidden or on another page yields null
     * rather than a match.
     */
    private fun <T : View> shown(id: Int): T? = shown(main.window.decorView, id)

    /**
     * Collects every non-blank text on screen; it serves only as an assertion message, so a
     * failure shows what the screen held.
     */
    private fun screen(): String = texts(main.window.decorView).toString()

    /**
     * Returns the whole label, such as "Available 2000.00000000 USDT", or null while the label is
     * not on screen; the tests either compare the full string or split it on spaces to get the
     * number.
     */
    private fun available(): String? = shown<TextView>(R.id.tv_available)?.text?.toString()

    /** Logs in and opens the Spot tab, whose form shows the USDT a buy of BTC may spend. */
    private fun openSpot(email: String = "demo@example.com") {
        logIn(email)
        // setup() takes the activity through create, start and resume to visible, so its views are
        // laid out before they are searched.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(1000)
        // The app leaves and comes back (what OKexApp's lifecycle callback runs then): its sockets
        // close, and open again with the Spot tab's subscriptions, ahead of its own reconnect.
        ServiceFactory.disconnectWs()
        // Setting the bottom navigation's selected item switches tabs the same way a user's tap
        // does.
        main.btmNavi.selectedItemId = R.id.menu_item_spot
        // The wait ends as soon as the label shows the full USDT balance; if the 8 seconds run
        // out, the assert below fails with the screen's texts as its message.
        runUntil(8000) { available() == "Available 2000.00000000 USDT" }
        assertEquals(screen(), "Available 2000.00000000 USDT", available())
    }

    /** The last price the form shows. */
    private fun last(): Double = shown<TextView>(R.id.tv_last_price)!!.text.toString().replace(Regex("[^0-9.]"), "").toDouble()

    /**
     * Opens the strategy popup and clicks the row whose item's toString equals the title; first()
     * throws NoSuchElementException if no row matches.
     */
    private fun pickStrategy(title: String) {
        tap(shown(R.id.tv_strategy)!!)
        // The popup's content is either the ListView itself or a layout that holds one under
        // android.R.id.list, so both cases are tried.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as? ListView
                ?: (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(android.R.id.list))
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        // performItemClick fires the list's item click listener, passing the row's position as its
        // id.
        list.performItemClick(list, index, index.toLong())
        runFor(300)
    }

    /** Types the order, taps the form's button and confirms; returns the toast that answers it. */
    private fun place(price: String?, amount: String): String? {
        // A null price leaves the price field untouched; this is how the market sell below is
        // placed.
        price?.let { shown<EditText>(R.id.et_price)!!.setText(it) }
        shown<EditText>(R.id.et_amount)!!.setText(amount)
        // Clears earlier toasts, so the wait below ends only on a toast raised by this order.
        ShadowToast.reset()
        tap(shown(R.id.btn_buy_sell)!!)
        // A confirmation dialog is clicked through only if one is showing; orders that the form
        // rejects itself, such as the too-small amount, answer with a toast and no dialog.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewById<View>(R.id.core2_dialog_positive)?.performClick()
        // If no toast appears within 5 seconds, null is returned, and the caller's assertEquals
        // then fails.
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun spotTabLoggedInShowsTheBalanceOfEachSide() {
        openSpot()
        // The tab's bar shows its title and no back button, as the other tabs' bars do.
        assertEquals("Spot trading", shown<TextView>(R.id.core2_app_bar_title)?.text?.toString())
        // shown returns null both for a missing view and for one not on screen, so this checks
        // that no back button is visible.
        assertEquals(null, shown<View>(R.id.rl_back))
        // On the sell side, the same label reports the BTC that can be sold instead of USDT.
        tap(shown(R.id.tv_sell)!!)
        runUntil(5000) { available() == "Available 0.50000000 BTC" }
        assertEquals("Available 0.50000000 BTC", available())
    }

    @Test
    fun limitBuyRestsUntilCancelledAndMarketSellFillsAtOnce() {
        // Orders ask for identity verification at level 1, which this user passed.
        openSpot("kyc.cn@example.com")
        // Bids 10% below the last price with one decimal, so the order rests on the book: a last
        // price of 43000 gives "38700.0".
        val price = "%.1f".format(last() * 0.9)
        assertEquals("Order placed", place(price, "0.01"))
        // While the order rests, its cost is held: with 38700.0 × 0.01 = 387, the label should
        // read 2000 − 387 = 1613, formatted as "1613.00000000".
        val held = "%.8f".format(2000 - price.toDouble() * 0.01)
        // Compares only the number, taken from "Available 1613.00000000 USDT", and also waits
        // until the open order's cancel button is on screen.
        runUntil(5000) { shown<TextView>(R.id.tv_order_cancel) != null && available()?.split(" ")?.get(1) == held }
        assertEquals(held, available()!!.split(" ")[1])
        tap(shown(R.id.tv_order_cancel)!!)
        // Clicks the positive button of the dialog that the cancel tap raised.
        confirm()
        // The logged-in order socket drops the cancelled order from the open orders.
        runUntil(5000) { shown<TextView>(R.id.tv_order_cancel) == null && available() == "Available 2000.00000000 USDT" }
        assertEquals(null, shown<TextView>(R.id.tv_order_cancel))
        assertEquals("Available 2000.00000000 USDT", available())

        // Too little, then too much for the balance: the form's own checks answer.
        assertEquals("The amount must be at least 0.0010 BTC", place(price, "0.0001"))
        // The sell side holds 0.5 BTC, so the amount of 1 below exceeds it.
        tap(shown(R.id.tv_sell)!!)
        runUntil(5000) { available() == "Available 0.50000000 BTC" }
        shown<EditText>(R.id.et_price)!!.setText(price)
        shown<EditText>(R.id.et_amount)!!.setText("1")
        // Tapped directly instead of through place, because this check answers with a dialog, not
        // a toast.
        tap(shown(R.id.btn_buy_sell)!!)
        // textView searches the dialog's own decor view, because the dialog lies outside main's
        // window.
        assertTrue(screen(), textView(ShadowDialog.getLatestDialog().window!!.decorView, "Insufficient balance") != null)
        // Dismissed so that place, which only clicks a dialog that is showing, does not confirm
        // this one.
        ShadowDialog.getLatestDialog().dismiss()

        pickStrategy("Market sell")
        // Selling 0.1 of the 0.5 BTC should leave 0.4, which the label shows with eight decimals.
        assertEquals("Order placed", place(null, "0.1"))
        runUntil(5000) { available() == "Available 0.40000000 BTC" }
        assertEquals("Available 0.40000000 BTC", available())
    }

    @Test
    fun sideMenuHistoryListsTheFilledAndCancelledOrders() {
        openSpot("kyc.cn@example.com")
        val price = "%.1f".format(last() * 0.9)
        assertEquals("Order placed", place(price, "0.01"))
        runUntil(5000) { shown<TextView>(R.id.tv_order_cancel) != null }
        tap(shown(R.id.tv_order_cancel)!!)
        confirm()
        // Priced 10% above the last price, so the 0.002 BTC buy fills and the history can show it
        // as Filled next to the cancelled one.
        assertEquals("Order placed", place("%.1f".format(last() * 1.1), "0.002"))
        tap(shown(R.id.view_list)!!)
        runFor(500)
        tap(textView(main.window.decorView, "Order history")!!)
        // Robolectric does not start the next activity by itself: the intent that MainActivity
        // sent is taken from its shadow and built by hand.
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        runUntil(5000) { texts(history.window.decorView).contains("Filled") }
        val shown = texts(history.window.decorView)
        assertTrue(shown.toString(), shown.contains("Filled") && shown.contains("Cancelled"))
    }

    @Test
    fun orderHistoryShownBeforeItsPairIsKnownLoadsOnceThePairIsSet() {
        logIn()
        val calls = ArrayList<String>()
        // A dynamic proxy implements the view interface and records the name of each contract
        // method called; it answers hashCode, equals and toString itself, so the presenter can
        // store and print it.
        val view = Proxy.newProxyInstance(OrderHistoryContract.View::class.java.classLoader, arrayOf(OrderHistoryContract.View::class.java)) { _, method, _ ->
            when (method.name) { "hashCode" -> 0; "equals" -> false; "toString" -> "view"; else -> { calls.add(method.name); null } }
        } as OrderHistoryContract.View
        val history = HistoryPresenter()
        history.init(view)
        history.attachView()
        // With no mCurrentSymbol set, attaching must not start a load.
        assertFalse(calls.toString(), calls.contains("showLoading"))
        history.mCurrentSymbol = "btc_usdt"
        // Once the pair is set, refresh has to load and show the list.
        history.refresh()
        runUntil(5000) { calls.contains("showOrderList") }
        assertTrue(calls.toString(), calls.contains("showOrderList"))
    }

    @Test
    fun theBookOfANewPairTakesNoPushesOfTheOldPair() {
        // Releases first, so that no depth subscription left by an earlier test reaches this one.
        DepthManager.release()
        val xrp = CoinPairsBean.CoinPairsItem().apply { symbol = "xrp_usdt"; maxPriceDigit = 4; maxSizeDigit = 1 }
        val btc = CoinPairsBean.CoinPairsItem().apply { symbol = "btc_usdt"; maxPriceDigit = 1; maxSizeDigit = 4 }
        var first: BuySellDepthBean.Depth? = null
        DepthManager.loadDepth("test", xrp.symbol, xrp) { first = it }
        // Waits for XRP's first book before switching, so that its subscription is live when the
        // BTC load begins.
        runUntil(5000) { first != null }
        val asks = ArrayList<Double>()
        // Collects the ask prices of every BTC callback, including callbacks that arrive later.
        DepthManager.loadDepth("test", btc.symbol, btc) { depth -> depth?.mAsks?.forEach { asks.add(it.mPrice) } }
        runUntil(5000) { asks.isNotEmpty() }
        // Three more seconds let further pushes arrive; any XRP row, priced well below 1000, would
        // then fail the check below.
        runFor(3000)
        DepthManager.release()
        // BTC trades near 43000 on the stand-in, XRP near 0.55: no XRP row may reach the BTC book.
        assertTrue(asks.toString(), asks.isNotEmpty() && asks.all { it > 1000 })
    }

    @Test
    fun theBookOfAPairLoadedAgainAfterAReleaseTakesPushesAgain() {
        DepthManager.release()
        val btc = CoinPairsBean.CoinPairsItem().apply { symbol = "btc_usdt"; maxPriceDigit = 1; maxSizeDigit = 4 }
        var first: BuySellDepthBean.Depth? = null
        DepthManager.loadDepth("test", btc.symbol, btc) { first = it }
        runUntil(5000) { first != null }
        // Releases after the first answer, so the second load below starts after a release.
        DepthManager.release()
        var pushes = 0
        // Counts every callback of the second load; more than one shows that updates keep coming
        // after its first answer.
        DepthManager.loadDepth("test", btc.symbol, btc) { pushes++ }
        runUntil(5000) { pushes > 1 }
        DepthManager.release()
        assertTrue("$pushes", pushes > 1)
    }

    @Test
    fun orderBookFillsAndATappedRowSetsThePrice() {
        openSpot()
        val book = shown<View>(R.id.depth_view)!!
        val price = shown<EditText>(R.id.et_price)!!
        // Waits until the form has filled in a price, then clears it, so that only the tap can
        // refill it.
        runUntil(5000) { price.text.isNotEmpty() }
        price.setText("")
        // The lowest row is a bid: its price is a little below the last price. The book is tapped
        // once it has drawn its rows.
        val y = book.height - 2f
        // Each round draws the book into a bitmap and then sends a down and an up at mid-width;
        // the loop ends once a tap has filled the price field.
        runUntil(5000) {
            book.draw(Canvas(Bitmap.createBitmap(book.width, book.height, Bitmap.Config.ARGB_8888)))
            book.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, book.width / 2f, y, 0))
            book.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, book.width / 2f, y, 0))
            price.text.isNotEmpty()
        }
        val last = last()
        // The tapped bid has to lie within 1% of the last price, for example between 42570 and
        // 43430 for a last price of 43000.
        assertTrue(price.text.toString(), price.text.toString().toDouble() in last * 0.99..last * 1.01)
    }
}

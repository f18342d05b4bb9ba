package com.caltezo.okex.ui.swap

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.futures.manager.TYPE_NEXT_WEEK
import com.caltezo.core.base.DrawerController
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.swap.trade.AdvancedLimitData
import com.caltezo.okex.ui.swap.trade.TradeManager
import com.caltezo.okex.ui.swap.view.SelectedCycleArea
import com.caltezo.okex.ui.swap.view.StrategyMenu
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

/** The swap trade jobs from the main screen's futures tab, against the exchange stand-in (0.05 BTC in the swap account). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SwapTradeTest {

    @get:Rule
    val standIn = StandInServer()

    private lateinit var main: MainActivity

    /** Logs in, opens the futures tab and taps "Perpetual swap"; amounts are in coin, the account's unit. */
    private fun openSwap() {
        // The form keeps its strategy and inputs for the process, which here outlives a test.
        TradeManager.setStrategy(StrategyMenu.Strategy.LIMIT)
        TradeManager.setAdvancedLimitData(AdvancedLimitData())
        logIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(1000)
        main.btmNavi.selectedItemId = R.id.menu_item_futures
        runFor(500)
        tap(textView(main.window.decorView, "Perpetual swap")!!)
        runUntil(8000) { shown<TextView>(R.id.tv_avail)?.text == "Available 0.0500 BTC" }
        assertEquals(screen(), "Available 0.0500 BTC", shown<TextView>(R.id.tv_avail)?.text?.toString())
    }

    private fun <T : View> shown(id: Int): T? = shown(main.window.decorView, id)

    /** Types into the order form: the price field, then the amount field. */
    private fun typeOrder(price: String?, amount: String) {
        val form = shown<View>(R.id.strategy_container)!!
        price?.let { form.findViewById<View>(R.id.input_price).findViewById<EditText>(R.id.et_content).setText(it) }
        form.findViewById<View>(R.id.input_number).findViewById<EditText>(R.id.et_content).setText(amount)
    }

    /** Taps a button of the form and confirms the order; returns the toast that answers it. */
    private fun place(button: Int): String {
        ShadowToast.reset()
        tap(shown(button)!!)
        confirm()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** Puts the first ask's price into the order, as a tap on it does. */
    private fun tapAsk() = tap(shown(R.id.tv_price)!!)

    /** The last price the form shows in the valuation currency ("USD 43012.5"). */
    private fun last(): Double = shown<TextView>(R.id.tv_last_price)!!.text.toString().replace(Regex("^[^0-9]+"), "").toDouble()

    private fun screen(): String = texts(main.window.decorView).toString()

    private fun openPage(title: String) {
        tap(textView(main.window.decorView, title)!!)
        runFor(1500)
    }

    @Test
    fun swapTabOpensTheSwapPagesAndTheirSideMenu() {
        openSwap()
        assertEquals(1, main.findViewById<ViewPager>(R.id.vp_futures_page).currentItem)
        assertEquals("Open long", shown<TextView>(R.id.btn_long)!!.text.toString())
        assertEquals("swap_futures", (main as DrawerController).selectedPage)
        tap(shown(R.id.more)!!)
        runFor(800)
        assertTrue(textView(main.window.decorView, "Funding settlements") != null)
    }

    @Test
    fun openLongAtTheAskShowsThePosition() {
        openSwap()
        tap(shown(R.id.tv_avail_long)!!)
        tapAsk()
        assertEquals("Order placed", place(R.id.btn_long))
        openPage("Positions")
        runUntil(5000) { shown<TextView>(R.id.side) != null }
        assertEquals("Long 10X", shown<TextView>(R.id.side)!!.text.toString())
        // In coin at the moving price: about the 0.5 BTC that ten times the margin buys.
        assertTrue(shown<TextView>(R.id.holding)!!.text.matches(Regex("0\\.(49|50)\\d\\d BTC")))
    }

    @Test
    fun closeFromThePositionsPageClosesIt() {
        openSwap()
        typeOrder(null, "0.2")
        tapAsk()
        assertEquals("Order placed", place(R.id.btn_long))
        val price = last()
        openPage("Positions")
        runUntil(5000) { shown<TextView>(R.id.holding) != null }
        assertTrue(shown<TextView>(R.id.holding)!!.text.matches(Regex("0\\.(19|20)\\d\\d BTC")))
        tap(shown(R.id.close_position)!!)
        runFor(500)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Below the bids, so that it fills at once; more than the position, so that it closes all of it.
        sheet.findViewById<EditText>(R.id.price_edit).setText(String.format("%.1f", price * 0.98))
        sheet.findViewById<EditText>(R.id.amount_edit).setText("1")
        ShadowToast.reset()
        tap(sheet.findViewById(R.id.close_limit))
        runUntil(5000) { ShadowToast.getTextOfLatestToast() == "No open position" }
        assertEquals(null, shown<TextView>(R.id.holding))
    }

    @Test
    fun advancedLimitOrdersPostOnlyFillOrKillAndImmediateOrCancel() {
        openSwap()
        tap(shown(R.id.tv_strategy)!!)
        tap(popupItem("Advanced limit"))
        confirm()
        assertEquals("Post only", shown<TextView>(R.id.select_text)!!.text.toString())
        // A post-only order must rest on the book: above the asks (however the price moves meanwhile) it would fill at once.
        typeOrder(String.format("%.1f", last() * 1.005), "0.02")
        assertTrue(place(R.id.btn_long).startsWith("A post-only order must not fill at once"))

        pickAdvanced("Fill or kill")
        typeOrder(String.format("%.1f", last() * 1.005), "0.02")
        assertEquals("Order placed", place(R.id.btn_long))

        pickAdvanced("Immediate or cancel")
        typeOrder(String.format("%.1f", last() * 0.98), "0.02")
        assertEquals("Order placed", place(R.id.btn_long))
        // The fill-or-kill order filled; the other, priced below the asks, was cancelled at once.
        openPage("Positions")
        runUntil(5000) { shown<TextView>(R.id.holding) != null }
        assertTrue(shown<TextView>(R.id.holding)!!.text.matches(Regex("0\\.01\\d\\d BTC")))
        openPage("Open orders")
        assertEquals(null, shown<TextView>(R.id.tv_status))
    }

    private fun pickAdvanced(type: String) {
        tap(shown(R.id.advance_select)!!)
        tap(popupItem(type))
    }

    @Test
    fun anOrderNeedsAnAmountAndNoMoreThanTheMarginAllows() {
        openSwap()
        val open = shown<View>(R.id.btn_long)!!
        assertFalse(open.isEnabled)
        typeOrder(null, "10")
        assertTrue(open.isEnabled)
        assertTrue(place(R.id.btn_long).matches(Regex("You can open at most 0\\.4\\d{3} BTC")))
    }

    @Test
    fun aRestingOrderIsListedAndCancelled() {
        openSwap()
        typeOrder(String.format("%.1f", last() * 0.97), "0.05")
        assertEquals("Order placed", place(R.id.btn_long))
        openPage("Open orders")
        runUntil(5000) { shown<TextView>(R.id.tv_status) != null }
        assertEquals("Pending", shown<TextView>(R.id.tv_status)!!.text.toString())
        tap(shown(R.id.btn_cancel)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() == "Order cancelled" && shown<View>(R.id.tv_status) == null }
        assertEquals(null, shown<View>(R.id.tv_status))
    }

    @Test
    fun aPriceFarAboveTheMarketIsSentOnceConfirmed() {
        openSwap()
        typeOrder(String.format("%.1f", last() * 1.04), "0.02")
        tap(shown(R.id.btn_long)!!)
        confirm()
        runUntil(5000) { message()?.startsWith("The price") == true }
        assertTrue(message()!!.endsWith("is far from the market price. Place the order anyway?"))
        ShadowToast.reset()
        confirm()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cycleAreaShowsTheTypeItIsSetTo() {
        val area = SelectedCycleArea(RuntimeEnvironment.getApplication())
        area.initCycleType(TYPE_NEXT_WEEK)
        assertEquals(area.context.getString(R.string.next_week), area.findViewById<TextView>(R.id.txt_select).text.toString())
    }

    private fun message(): String? =
            ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<TextView>(R.id.core2_dialog_message)?.text?.toString()
}

/** Taps the view, or the nearest parent that takes taps, and lets the screen draw (a pager scrolls as it draws). */
fun tap(view: View) {
    var target = view
    while (!target.isClickable && target.parent is View) target = target.parent as View
    val root = target.rootView
    target.performClick()
    val frame = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    repeat(8) {
        runFor(50)
        root.draw(Canvas(frame))
    }
}

/** The item of the popup window on top that shows the text. */
fun popupItem(text: String): View =
        find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, false) { it is TextView && it.text.toString() == text }!!

/** Confirms the dialog on top. */
fun confirm() {
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    dialog.window!!.decorView.findViewById<View>(R.id.core2_dialog_positive).performClick()
    runFor(1000)
}

/** The first view with the id that is on the screen (another page of a pager is not). */
fun <T : View> shown(root: View, id: Int): T? = find(root) { it.id == id }

fun textView(root: View, text: String): TextView? = find(root) { it is TextView && it.text.toString() == text }

/** The texts on the screen, for a failure's message. */
fun texts(root: View): List<String> {
    val texts = ArrayList<String>()
    find<View>(root) { if (it is TextView && it.text.isNotBlank()) texts.add(it.text.toString()); false }
    return texts
}

@Suppress("UNCHECKED_CAST")
private fun <T : View> find(view: View, onScreen: Boolean = true, test: (View) -> Boolean): T? {
    if (onScreen && (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()))) return null
    if (test(view)) return view as T
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) find<T>(view.getChildAt(i), onScreen, test)?.let { return it }
    }
    return null
}

package com.caltezo.otc

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.support.design.widget.BottomSheetDialog
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.LoginViewPagerAdapter
import com.caltezo.otc.b2c.customer.account.AddPayPalActivity
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity
import com.caltezo.otc.b2c.customer.account.PaymentSettingsActivityV2
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.order.C2COrderProofUploadActivity
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity
import com.caltezo.otc.chat.ui.IMChatActivity
import com.caltezo.otc.chat.ui.IMConversationListActivity
import com.caltezo.otc.merchant.ui.C2CMerchantPageActivity
import com.caltezo.otc.merchant.ui.black.C2CBlackInterestListActivity
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity
import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.rxutils.RxBus
import io.reactivex.plugins.RxJavaPlugins
import com.caltezo.otc.common.wiget.C2CInputView
import com.caltezo.otc.common.wiget.C2CTradeTypeSelectView
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The C2C jobs against the exchange stand-in: the ad book, taking an ad and the order's steps. */
@RunWith(RobolectricTestRunner::class)
class C2CJobsTest {

    @get:Rule
    val standIn = StandInServer()

    @Before
    fun logOutEarlierLogin() = AccountManager.getInstance().logout()

    /** Logs in on the login screen's phone page: C2C trading wants a bound phone. */
    private fun logInByPhone(phone: String = "13700000000") {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val page = (screen.findViewById<ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter).mPhoneLoginFragment.view!!
        page.findViewById<EditText>(R.id.et_username).setText(phone)
        page.findViewById<EditText>(R.id.et_password).setText("Demo1234")
        page.findViewById<Button>(R.id.btn_login).performClick()
        runUntil(10_000) { AccountManager.getInstance().isLoggedIn }
        assertTrue(AccountManager.getInstance().isLoggedIn)
    }

    private fun texts(view: View, shownOnly: Boolean = true): List<String> = when (view) {
        is TextView -> if (view.isShown || !shownOnly) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    /** The labels of shown rows (a text, then a value) whose value is hidden or empty. */
    private fun labelsWithoutValue(view: View): List<String> {
        if (!view.isShown || view !is ViewGroup) return emptyList()
        val label = view.getChildAt(0) as? TextView
        val value = view.getChildAt(view.childCount - 1) as? TextView
        if (view is LinearLayout && view.orientation == LinearLayout.HORIZONTAL && view.childCount > 1 && label !is EditText && value !is EditText
                && !label?.text.isNullOrEmpty() && value != null && (!value.isShown || value.text.isEmpty())) return listOf(label!!.text.toString())
        return (0 until view.childCount).flatMap { labelsWithoutValue(view.getChildAt(it)) }
    }

    /** The activity the given one started last, made and shown. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The Fiat tab of the main screen, once its buy page lists the ads. */
    private fun openFiatBook(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(1500)
        main.findViewById<View>(R.id.menu_item_fiat).performClick()
        val list = main.findViewById<RecyclerView>(R.id.rv_buy_sell)
        runUntil(8000) { (list.adapter?.itemCount ?: 0) >= 2 }
        return main
    }

    private fun names(main: Activity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_buy_sell)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /** Takes the first ad of the book's shown page (or fills the given order screen) for a total, and opens the order. */
    private fun placeOrder(main: Activity, given: C2CPlaceOrderActivity?, total: String, list: RecyclerView = main.findViewById(R.id.rv_buy_sell)): C2COrderDetailActivity {
        val place = given ?: run {
            list.getChildAt(0).performClick()
            next(main, C2CPlaceOrderActivity::class.java).also { p -> runUntil(5000) { p.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() } }
        }
        place.findViewById<C2CInputView>(R.id.c2c_trade_order_total_price).editText.setText(total)
        place.findViewById<View>(R.id.c2c_trade_order_confirm).performClick()
        runUntil(5000) { place.isFinishing }
        val detail = next(place, C2COrderDetailActivity::class.java)
        runUntil(5000) { find(detail.window.decorView) { it.id == R.id.tv_status && (it as TextView).text.isNotEmpty() } != null }
        return detail
    }

    /** Takes the order's step (mark paid or release) and confirms it in its dialog; the page closes to open again. */
    private fun confirmStep(detail: C2COrderDetailActivity) {
        detail.findViewById<View>(R.id.ll_submit).performClick()
        runFor(300)
        ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.confirm) }.last().performClick()
        runUntil(5000) { detail.isFinishing }
    }

    /** Complains about the order shown and confirms it; the page closes to open again. */
    private fun complainAbout(detail: C2COrderDetailActivity) {
        runUntil(5000) { detail.findViewById<View>(R.id.tv_complain)?.isShown == true }
        detail.findViewById<View>(R.id.tv_complain).performClick()
        runFor(300)
        clickButton(ShadowDialog.getLatestDialog().window!!.decorView, detail.getString(R.string.otc_order_argue_dialog_ok))
        runUntil(5000) { detail.isFinishing }
    }

    /** Answers the album the screen opened with a picture, as the gallery does. */
    private fun pickPicture(screen: Activity) {
        val pick = shadowOf(screen).nextStartedActivityForResult
        val file = File(screen.cacheDir, "picked.png")
        FileOutputStream(file).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun clickButton(root: View, text: String) =
            find(root) { it is TextView && it.isClickable && it.text.toString() == text }!!.performClick()


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun fiatTabListsThePairsSellAdsCheapestFirstAndFiltersThemByAmount() {
        logInByPhone()
        val main = openFiatBook()
        // BTC/CNY from the pair picker (the pair picked last, USDT/CNY by another test of this sandbox, stands app-wide).
        main.findViewById<View>(R.id.coin_pair_view).performClick()
        runFor(800)
        find(shadowOf(main.application).latestPopupWindow.contentView) { it.isClickable && texts(it, false).contains("BTC") }!!.performClick()
        runUntil(6000) { names(main) == listOf("North Star OTC", "Quick Coins") }
        assertEquals(listOf("North Star OTC", "Quick Coins"), names(main))
        // The menu drawer lays out all its rows, each as high as its text.
        main.findViewById<View>(R.id.menu).performClick()
        runFor(800)
        assertTrue(texts(main.window.decorView, false).containsAll(listOf(main.getString(R.string.otc_pay_setting), main.getString(R.string.otc_faq))))
        // The filter drawer's minimum amount applies when the drawer closes: Quick Coins takes at most 50000 CNY.
        val drawers = find(main.window.decorView) { it is DrawerLayout } as DrawerLayout
        drawers.closeDrawers()
        runFor(500)
        clickText(main.window.decorView, main.getString(R.string.otc_filter))
        drawers.openDrawer(Gravity.END, false)
        runFor(500)
        main.findViewById<EditText>(R.id.et_input).setText("60000")
        drawers.closeDrawer(Gravity.END, false)
        runUntil(6000) { names(main) == listOf("North Star OTC") }
        assertEquals(listOf("North Star OTC"), names(main))
        // The payment type, applied by Confirm: only Quick Coins takes WeChat Pay.
        drawers.openDrawer(Gravity.END, false)
        runFor(500)
        main.findViewById<EditText>(R.id.et_input).setText("")
        clickText(main.window.decorView, main.getString(R.string.wxpay))
        main.findViewById<View>(R.id.btn_confirm).performClick()
        // The drawer slides shut as the screen draws its frames.
        val frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        runUntil(6000) { main.window.decorView.draw(Canvas(frame)); names(main) == listOf("Quick Coins") }
        assertEquals(listOf("Quick Coins"), names(main))
        // Reset then Confirm lists every ad again (the filter is app-wide: later tests take the book whole).
        drawers.openDrawer(Gravity.END, false)
        runFor(500)
        main.findViewById<View>(R.id.btn_clear).performClick()
        main.findViewById<View>(R.id.btn_confirm).performClick()
        runUntil(6000) { main.window.decorView.draw(Canvas(frame)); names(main).size == 2 }
        assertEquals(listOf("North Star OTC", "Quick Coins"), names(main))
        // The region selector beside the pair, shown once the filter applies, reads as words: its lines break between them.
        val region = main.findViewById<C2CTradeTypeSelectView>(R.id.tv_trade_type).title
        val lines = (0 until region.lineCount).map { region.text.substring(region.layout.getLineStart(it), region.layout.getLineEnd(it)).trim() }
        assertEquals(main.getString(R.string.c2c_normal_trade_region), lines.joinToString(" "))
        // Picking the block trade region titles the selector by it and sets the book's filter to it; then the normal region again.
        for ((row, title, type) in listOf(Triple(1, R.string.c2c_block_trade_region, C2CTradeFilterManager.UserType.BLOCK_TRADE), Triple(0, R.string.c2c_normal_trade_region, C2CTradeFilterManager.UserType.ALL))) {
            main.findViewById<View>(R.id.tv_trade_type).performClick()
            runFor(500)
            val rows = shadowOf(main.application).latestPopupWindow.contentView as ViewGroup
            // Each row shows inside the popup, one under the other.
            assertTrue(rows.getChildAt(row).let { it.height > 0 && it.bottom <= rows.height })
            rows.getChildAt(row).performClick()
            assertEquals(main.getString(title), region.text.toString())
            assertEquals(type, C2CTradeFilterManager.getUserType())
        }
        // The fiat picker lists each of the pairs' fiats once.
        val fiats = Robolectric.buildActivity(OtcLegalListActivity::class.java).setup().get()
        runUntil(5000) { texts(fiats.window.decorView).contains("USD") }
        assertEquals(listOf("CNY", "USD"), texts(fiats.window.decorView).filter { it == "CNY" || it == "USD" })
    }

    @Test
    fun takingAnAdChecksItsLimitsThenTheOrderIsCancelledOrPaidAndReleased() {
        logInByPhone()
        val main = openFiatBook()
        main.findViewById<RecyclerView>(R.id.rv_buy_sell).getChildAt(0).performClick()
        val place = next(main, C2CPlaceOrderActivity::class.java)
        runUntil(5000) { place.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        val total = place.findViewById<C2CInputView>(R.id.c2c_trade_order_total_price)
        // An amount outside the ad's limits: the server's message.
        total.editText.setText("100")
        place.findViewById<View>(R.id.c2c_trade_order_confirm).performClick()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The total must be between 500 and 200000 CNY", ShadowToast.getTextOfLatestToast())
        var detail = placeOrder(main, place, "1000")
        assertTrue(texts(detail.window.decorView).contains(detail.getString(R.string.otc_order_status_unpaid)))
        // The buyer cancels it before paying.
        clickSpan(detail.findViewById(R.id.tv_cancel_order))
        runFor(300)
        clickButton(ShadowDialog.getLatestDialog().window!!.decorView, detail.getString(R.string.c2c_dialog_cancel_order))
        runUntil(5000) { detail.isFinishing }
        val cancelled = Robolectric.buildActivity(C2COrderDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        runUntil(5000) { texts(cancelled.window.decorView).contains(cancelled.getString(R.string.otc_order_status_canceled)) }
        assertTrue(texts(cancelled.window.decorView).contains(cancelled.getString(R.string.otc_order_status_canceled)))
        // Taken again, the order is paid.
        detail = placeOrder(main, null, "1000")
        // Mark paid: the dialog confirms it; the seller (a seeded merchant) releases a few seconds later.
        confirmStep(detail)
        runFor(2500)
        // My orders: the completed page lists it once the seller released the coin.
        val orders = Robolectric.buildActivity(OtcOrderActivity::class.java).setup().get()
        runFor(500)
        orders.findViewById<ViewPager>(R.id.vp_order).currentItem = 1
        val completed = { find(orders.window.decorView) { it.id == R.id.tv_status && (it as TextView).text.toString() == orders.getString(R.string.otc_order_status_completed) } }
        runUntil(5000) { completed() != null }
        assertTrue(texts(orders.window.decorView).toString(), completed() != null)
    }

    /** Runs the action and returns the code the server printed meanwhile. */
    private fun printedCode(action: () -> Unit): String {
        val out = System.out
        val buffer = java.io.ByteArrayOutputStream()
        System.setOut(java.io.PrintStream(buffer, true))
        try {
            action()
            runUntil(5000) { buffer.toString().contains("your code is") }
        } finally {
            System.setOut(out)
        }
        return Regex("your code is (\\d{6})").find(buffer.toString())!!.groupValues[1]
    }

    private fun clickText(root: View, text: String) =
            find(root) { it is TextView && it.text.toString() == text }!!.performClick()

    @Test
    fun paymentMethodIsAddedWithThePrintedCodeThenSwitchedOffAndRemoved() {
        logInByPhone()
        val add = Robolectric.buildActivity(AddPayPalActivity::class.java, Intent().putExtra("account_TYPE", "PAY_PAL")).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("Lin")
        add.findViewById<EditText>(R.id.et_account).setText("lin@example.com")
        val code = printedCode { add.findViewById<View>(R.id.tv_send_sec).performClick() }
        runFor(500)
        // A wrong code: the server's message.
        add.findViewById<EditText>(R.id.et_sms_code).setText("000000")
        ShadowToast.reset()
        add.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The verification code is wrong or has expired", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.et_sms_code).setText(code)
        add.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { add.isFinishing }
        assertTrue(add.isFinishing)
        assertEquals("Added", ShadowToast.getTextOfLatestToast())

        val list = Robolectric.buildActivity(PaymentSettingsActivityV2::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_payments)
        // Lin's bank card from the seed, then the new account.
        runUntil(5000) { rows.childCount == 2 }
        assertEquals("lin@example.com", rows.getChildAt(1).findViewById<TextView>(R.id.tv_account).text.toString())
        val switch = { rows.getChildAt(1).findViewById<android.widget.CompoundButton>(R.id.sc_switch) }
        assertTrue(switch().isChecked)
        switch().performClick()
        runUntil(5000) { !switch().isChecked }
        assertTrue(!switch().isChecked)
        // Opened, it is removed after the confirmation.
        rows.getChildAt(1).performClick()
        val shown = next(list, AddPayPalActivity::class.java)
        clickText(shown.window.decorView, shown.getString(R.string.otc_bank_remove))
        runFor(300)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, shown.getString(R.string.c2c_unbind_confirm))
        runUntil(5000) { shown.isFinishing }
        val again = Robolectric.buildActivity(PaymentSettingsActivityV2::class.java).setup().get()
        runUntil(5000) { again.findViewById<RecyclerView>(R.id.rv_payments).childCount == 1 }
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_payments).childCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun alipayAccountTakesItsQrCodeFromTheAlbumUploaded() {
        logInByPhone()
        val add = Robolectric.buildActivity(PaySettingsActivity::class.java, Intent().putExtra("account_TYPE", "ALIPAY")).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("Lin")
        add.findViewById<EditText>(R.id.et_account).setText("lin@example.com")
        add.findViewById<EditText>(R.id.et_sms_code).setText("123456")
        val confirm = add.findViewById<View>(R.id.tv_confirm)
        assertFalse(confirm.isEnabled)
        // The QR code's picture from the album, as the gallery answers; it is uploaded, then the account can be saved.
        add.findViewById<View>(R.id.iv_qrcode).performClick()
        pickPicture(add)
        runUntil(5000) { confirm.isEnabled }
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun myAdsStopTakingOrdersAreSharedAndCancelled() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(1500)
        main.findViewById<View>(R.id.menu_item_fiat).performClick()
        runFor(500)
        main.findViewById<ViewPager>(R.id.vp_c2c_trade).currentItem = 2
        val ads = main.findViewById<RecyclerView>(R.id.rv_order)
        runUntil(6000) { ads.childCount == 1 }
        assertEquals(1, ads.childCount)
        val title = main.findViewById<TextView>(R.id.tv_switch_all_title)
        val switch = main.findViewById<android.widget.CompoundButton>(R.id.sc_switch_all)
        runUntil(3000) { switch.isChecked }
        switch.performClick()
        runUntil(5000) { title.text.toString() == main.getString(R.string.c2c_order_start_all) }
        assertEquals(main.getString(R.string.c2c_order_start_all), title.text.toString())
        // The ad's row says so too.
        val status = { ads.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString() }
        runUntil(5000) { status() == main.getString(R.string.otc_pausing) }
        assertEquals(main.getString(R.string.otc_pausing), status())
        // Shared, the ad's share text goes to the clipboard and the share screen opens.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ads.getChildAt(0).findViewById<View>(R.id.tv_share).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        runUntil(5000) { clipboard.primaryClip?.getItemAt(0)?.text?.isNotEmpty() == true }
        val code = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // The share screen opens with the ad's card saved as a picture.
        val share = shadowOf(main).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        assertTrue(File(share.getStringExtra("path")!!).exists())
        // Opened with the code between its ￥ signs, the app takes the user to the ad.
        val opened = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("shareCode", code.split("￥")[1])).setup().get()
        runUntil(5000) { shadowOf(opened).peekNextStartedActivity()?.component?.className == C2CPlaceOrderActivity::class.java.name }
        assertEquals(C2CPlaceOrderActivity::class.java.name, shadowOf(opened).peekNextStartedActivity()?.component?.className)
        // So does the merchant card from the merchant's own page: its code opens the merchant page.
        clipboard.primaryClip = android.content.ClipData.newPlainText("", "")
        val own = Robolectric.buildActivity(C2CMerchantPageActivity::class.java).setup().get()
        runUntil(5000) { own.findViewById<View>(R.id.iv_share).isShown }
        // One tap shares the card.
        own.findViewById<View>(R.id.iv_share).performClick()
        runUntil(5000) { clipboard.primaryClip?.getItemAt(0)?.text?.isNotEmpty() == true }
        val card = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("shareCode", clipboard.primaryClip!!.getItemAt(0).text.split("￥")[1])).setup().get()
        runUntil(5000) { shadowOf(card).peekNextStartedActivity()?.component?.className == C2CMerchantPageActivity::class.java.name }
        assertEquals(C2CMerchantPageActivity::class.java.name, shadowOf(card).peekNextStartedActivity()?.component?.className)
        ads.getChildAt(0).findViewById<View>(R.id.tv_cancel).performClick()
        runUntil(5000) { ads.childCount == 0 }
        assertEquals(0, ads.childCount)
    }

    @Test
    fun merchantsAreFollowedOrBlockedAndTheListsShowThem() {
        logInByPhone()
        // North Star OTC is the seed's third user: its public id is its user id.
        val page = Robolectric.buildActivity(C2CMerchantPageActivity::class.java, Intent().putExtra("public_merchant_id", "10003")).setup().get()
        runUntil(5000) { texts(page.window.decorView).contains("North Star OTC") }
        assertTrue(texts(page.window.decorView).contains("North Star OTC"))
        // Its ads are listed under their headings, each row as high as its texts.
        assertTrue(texts(page.window.decorView).containsAll(listOf("Buy BTC", "Buy USDT", "Sell BTC")))
        page.findViewById<View>(R.id.btn_follow).performClick()
        runUntil(5000) { page.findViewById<View>(R.id.btn_unfollow).isShown }
        assertTrue(page.findViewById<View>(R.id.btn_unfollow).isShown)
        // Quick Coins (the fifth user) is blocked for a reason picked by a tap.
        val other = Robolectric.buildActivity(C2CMerchantPageActivity::class.java, Intent().putExtra("public_merchant_id", "10005")).setup().get()
        runUntil(5000) { texts(other.window.decorView).contains("Quick Coins") }
        other.findViewById<View>(R.id.iv_black).performClick()
        runFor(500)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val reason = sheet.findViewById<View>(R.id.cb_reason)
        reason.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        runFor(1000)
        val lists = Robolectric.buildActivity(C2CBlackInterestListActivity::class.java).setup().get()
        runUntil(5000) { texts(lists.window.decorView, false).containsAll(listOf("North Star OTC", "Quick Coins")) }
        assertTrue(texts(lists.window.decorView, false).toString(), texts(lists.window.decorView, false).containsAll(listOf("North Star OTC", "Quick Coins")))
    }

    @Test
    fun chatWithTheCounterpartyShowsInTheConversationList() {
        // Logged out (the IM client too, once the app's logout reaches it), the conversation list starts the IM login and closes (a device starts no screen finished in its creation).
        runUntil(5000) { !IMAccountManager.isLogin() }
        assertTrue(Robolectric.buildActivity(IMConversationListActivity::class.java).create().get().isFinishing)
        logInByPhone()
        runUntil(5000) { IMAccountManager.isLogin() }
        assertTrue(IMAccountManager.isLogin())
        val chat = Robolectric.buildActivity(IMChatActivity::class.java, Intent().putExtra("im_user_id", "im10003")).setup().get()
        runFor(500)
        chat.findViewById<EditText>(R.id.et_input).setText("Paid by bank transfer")
        find(chat.window.decorView) { it is Button }!!.performClick()
        chat.findViewById<EditText>(R.id.et_input).setText("Please release the coin")
        find(chat.window.decorView) { it is Button }!!.performClick()
        runUntil(3000) { texts(chat.window.decorView).containsAll(listOf("Paid by bank transfer", "Please release the coin")) }
        assertTrue(texts(chat.window.decorView).containsAll(listOf("Paid by bank transfer", "Please release the coin")))
        val list = Robolectric.buildActivity(IMConversationListActivity::class.java).setup().get()
        runUntil(5000) { texts(list.window.decorView).any { it.startsWith("Ann North(North Star OTC)") } }
        assertTrue(texts(list.window.decorView, false).toString(), texts(list.window.decorView).any { it.startsWith("Ann North(North Star OTC)") })
    }

    /** The publish screen of the loaded pair on its Buy or Sell side, once it shows a best price. */
    private fun openPublish(sell: Boolean): Activity {
        val publish = Robolectric.buildActivity(C2CPublishOrderActivity::class.java).setup().get()
        if (sell) publish.findViewById<View>(R.id.tv_side_sell).performClick()
        val head = publish.findViewById<TextView>(R.id.tv_head_price)
        runUntil(5000) { Regex("[0-9]").containsMatchIn(head.text) }
        return publish
    }

    /** Types the best price into the box that reads "Price" in the pair's fiat, checks the total of price and amount, then publishes. */
    private fun publishAtBestPrice(publish: Activity, amount: String) {
        // The publish button, disabled until the form is filled, looks apart from the enabled one.
        val confirm = publish.findViewById<View>(R.id.tv_confirm)
        val disabledLook = confirm.background.current
        val price = Regex("[0-9][0-9,]*\\.?[0-9]*").find(publish.findViewById<TextView>(R.id.tv_head_price).text)!!.value.replace(",", "")
        val box = find(publish.window.decorView) { it is C2CInputView && it.hint == publish.getString(R.string.otc_order_price) && it.markStr == C2CConfig.getLegalCurrency().toUpperCase() }
        (box as C2CInputView).editText.setText(price)
        assertEquals(price.toDouble() * amount.toDouble(), publish.findViewById<C2CInputView>(R.id.c2c_total_money).text.toDouble(), 0.011)
        // Lin is not certified: in CNY the sheet drops per-order limits, so the form asks for none.
        assertFalse(publish.findViewById<View>(R.id.et_min_limit).isShown)
        assertTrue(confirm.isEnabled)
        assertNotSame(disabledLook, confirm.background.current)
        confirm.performClick()
        runFor(500)
        // Before the first index tick every price is "far from the index": the prompt is confirmed.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !is BottomSheetDialog }?.window?.decorView?.let { prompt ->
            find(prompt) { it is TextView && it.text.toString() == publish.getString(R.string.c2c_confirm) }?.performClick()
        }
        runFor(800)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // No row on the form or the sheet shows a label with nothing beside it; a sell ad's form shows its payment time.
        assertEquals(emptyList<String>(), labelsWithoutValue(publish.window.decorView) + labelsWithoutValue(sheet))
        assertEquals(amount == "0.2", publish.findViewById<View>(R.id.tv_payment_time).isShown)
        sheet.findViewById<View>(R.id.tv_confirm).performClick()
        runUntil(5000) { sheet.findViewById<TextView>(R.id.tv_result)?.text?.toString() == publish.getString(R.string.c2c_publish_success) }
        assertEquals(sheet.findViewById<TextView>(R.id.tv_content)?.text?.toString(), publish.getString(R.string.c2c_publish_success), sheet.findViewById<TextView>(R.id.tv_result)?.text?.toString())
        // "View my ads" closes the sheet and the screen.
        sheet.findViewById<View>(R.id.tv_result_confirm).performClick()
        runUntil(3000) { publish.isFinishing }
    }

    @Test
    fun aClosedContactDialogIgnoresALaterNumberRefresh() {
        val errors = ArrayList<Throwable>()
        val handler = RxJavaPlugins.getErrorHandler()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            val contact = OtcContactOthersFragment.newInstance("1")
            contact.show(host.fragmentManager, "contact")
            host.fragmentManager.executePendingTransactions()
            contact.dismissAllowingStateLoss()
            host.fragmentManager.executePendingTransactions()
            RxBus.post("refresh_private_number")
            runFor(500)
            assertEquals(emptyList<Throwable>(), errors.filter { error -> generateSequence(error) { it.cause }.any { it is IllegalStateException } })
        } finally {
            RxJavaPlugins.setErrorHandler(handler)
        }
    }

    @Test
    fun publishingAnAdAsksForConfirmationThenPublishesIt() {
        // Lin sells to the bank account he has added.
        logInByPhone()
        // The Fiat tab's pairs load with the login; the publish button is reached once they are there.
        C2CCoinsManager.loadOtcCoin { }
        runUntil(5000) { C2CConfig.isCoinLoaded() }
        val buy = openPublish(false)
        buy.findViewById<C2CInputView>(R.id.c2c_input_amount).editText.setText("0.01")
        publishAtBestPrice(buy, "0.01")
        // Selling, "All" fills the amount with the coin's available balance (the seed's 0.2 BTC).
        val sell = openPublish(true)
        val amount = sell.findViewById<C2CInputView>(R.id.c2c_input_amount)
        runUntil(5000) { amount.editText.hint?.contains("0.2") == true }
        amount.findViewById<View>(R.id.tv_sub).performClick()
        assertEquals("0.2", amount.editText.text.toString())
        publishAtBestPrice(sell, "0.2")
    }

    @Test
    fun sellingIntoABuyAdIsReleasedOrComplainedAboutOnceTheBuyerPaid() {
        logInByPhone()
        val main = openFiatBook()
        main.findViewById<ViewPager>(R.id.vp_c2c_trade).currentItem = 1
        val sellPage = { find(main.window.decorView) { it.id == R.id.rv_buy_sell && it !== main.findViewById(R.id.rv_buy_sell) } as RecyclerView }
        runUntil(6000) { sellPage().childCount >= 1 }
        val first = placeOrder(main, null, "1000", sellPage())
        val second = placeOrder(main, null, "1000", sellPage())
        // The buyer (a seeded merchant) marks both paid a few seconds later: the seller releases one and complains about the other.
        runFor(2500)
        val release = Robolectric.buildActivity(C2COrderDetailActivity::class.java, first.intent).setup().get()
        runUntil(5000) { release.findViewById<View>(R.id.ll_submit)?.isEnabled == true }
        confirmStep(release)
        val released = Robolectric.buildActivity(C2COrderDetailActivity::class.java, shadowOf(release).nextStartedActivity).setup().get()
        runUntil(5000) { texts(released.window.decorView).contains(released.getString(R.string.otc_order_status_completed)) }
        assertTrue(texts(released.window.decorView).toString(), texts(released.window.decorView).contains(released.getString(R.string.otc_order_status_completed)))
        val complain = Robolectric.buildActivity(C2COrderDetailActivity::class.java, second.intent).setup().get()
        complainAbout(complain)
        val complained = Robolectric.buildActivity(C2COrderDetailActivity::class.java, shadowOf(complain).nextStartedActivity).setup().get()
        runUntil(5000) { texts(complained.window.decorView).contains(complained.getString(R.string.otc_order_status_arguing)) }
        assertTrue(texts(complained.window.decorView).contains(complained.getString(R.string.otc_order_status_arguing)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSellersComplaintAsksTheBuyerForTheProofOfPaymentWhichIsUploaded() {
        logInByPhone()
        val main = openFiatBook()
        // USDT/CNY from the pair picker: Demo Desk's own ad is the cheapest.
        main.findViewById<View>(R.id.coin_pair_view).performClick()
        runFor(800)
        val picker = shadowOf(main.application).latestPopupWindow.contentView
        assertTrue(texts(picker).containsAll(listOf("CNY", "USD")))
        find(picker) { it.isClickable && texts(it, false).contains("USDT") }!!.performClick()
        runUntil(6000) { names(main).firstOrNull() == "Demo Desk" }
        val order = placeOrder(main, null, "213")
        confirmStep(order)
        // The seller says the payment has not come.
        AccountManager.getInstance().logout()
        logIn()
        complainAbout(Robolectric.buildActivity(C2COrderDetailActivity::class.java, order.intent).setup().get())
        // The buyer uploads a picture of the payment from the album.
        AccountManager.getInstance().logout()
        logInByPhone()
        val frozen = Robolectric.buildActivity(C2COrderDetailActivity::class.java, order.intent).setup().get()
        runUntil(5000) { frozen.findViewById<View>(R.id.tv_upload)?.isShown == true }
        frozen.findViewById<View>(R.id.tv_upload).performClick()
        val upload = next(frozen, C2COrderProofUploadActivity::class.java)
        val slots = upload.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(2000) { slots.childCount == 1 }
        slots.getChildAt(0).findViewById<View>(R.id.iv_img).performClick()
        pickPicture(upload)
        val submit = upload.findViewById<View>(R.id.tv_submit)
        runUntil(3000) { submit.isEnabled }
        submit.performClick()
        runUntil(8000) { upload.isFinishing }
        val proved = Robolectric.buildActivity(C2COrderDetailActivity::class.java, order.intent).setup().get()
        runUntil(5000) { proved.findViewById<View>(R.id.tv_view)?.isShown == true }
        assertTrue(texts(proved.window.decorView).toString(), proved.findViewById<View>(R.id.tv_view).isShown)
    }

    /** A ClickableSpan in a text view's text, clicked as a tap on it would. */
    private fun clickSpan(view: TextView) {
        val text = view.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(view)
    }
}

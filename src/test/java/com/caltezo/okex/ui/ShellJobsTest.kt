/*
 * Drives the app's screens under Robolectric against the server that StandInServer starts: home,
 * user centre, search, favourites, language, news, web and Weex pages, and the debug screens. Each
 * screen is built with Robolectric.buildActivity, then runFor and runUntil idle the main looper
 * while answers arrive. Most checks read what a screen shows through texts and rowOf. Both lay the
 * whole window out at 1080×1920 and walk its views, so list rows exist when they are read. Where a
 * click starts another screen, the test reads the intent recorded by the shadow and builds the
 * next activity from it.
 */
package com.caltezo.okex.ui

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.caltezo.biz.common.OperationActivityManager
import com.caltezo.biz.common.UserAgentUtils
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.util.LanguageUtil
import com.caltezo.debugbox.activity.DebugListActivity
import com.caltezo.debugbox.activity.PhoneInfoActivity
import com.caltezo.debugbox.util.MD5Util
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.debug.PagesDisplayTimeActivity
import com.caltezo.okex.ui.futures.menu.ValuationCurrencySettingActivity
import com.caltezo.okex.ui.home.FlashNewsDetailsActivity
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity
import com.caltezo.okex.ui.mine.MineActivity
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.setting.SelectLangActivity
import com.caltezo.okex.ui.search.SearchActivity
import com.caltezo.okex.weex.WeexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/** The shell's jobs (home, user centre entry, search, news, web and Weex pages, debug box) against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    /**
     * JUnit runs this rule around every test, so each test starts logged out against a newly
     * started server.
     */
    @get:Rule
    val standIn = StandInServer()

    /**
     * Idles 2.5 seconds after create, start and resume so the first requests are answered. It
     * returns the controller, not the activity, so a test can deliver further intents with
     * newIntent.
     */
    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().also { runFor(2500) }

    /**
     * Builds an activity of the reified type, from the given intent or from one naming that type.
     * Unlike openMain it does not idle afterwards, so callers that need answers wait on their own.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
            Robolectric.buildActivity(T::class.java, intent ?: Intent(RuntimeEnvironment.getApplication(), T::class.java)).setup().get()

    /**
     * Opens a new search screen, types the words and waits for a result row. Callers pass an empty
     * string to read the saved history.
     */
    private fun search(words: String): SearchActivity = open<SearchActivity>().also {
        // The screen loads its history (with the account's favourites) as it opens; a person types after that
        // (typed at once, a late history answer replaces the results).
        runFor(2000)
        it.et_search_box.setText(words)
        // Waits up to 15 seconds for any text and at least one view with the tv_search_title id.
        runUntil(5000) { texts(it).isNotEmpty() && rowOf(it, R.id.tv_search_title) != null }
        // The extra half second lets the rest of the answer be drawn before callers read the rows.
        runFor(500)
    }

    /**
     * Returns the tv_search_action view of the row whose title equals title exactly. It waits for
     * that row first; if the row never shows, the !! fails the test.
     */
    private fun star(search: SearchActivity, title: String): View {
        runUntil(5000) { rowOf(search, R.id.tv_search_title) { it == title } != null }
        return rowOf(search, R.id.tv_search_title) { it == title }!!.findViewById(R.id.tv_search_action)
    }

    @Test
    fun homeShowsBannersOrTheAccountsAssetsAndItsAccountRowOpensLoginOrTheUserCentre() {
        // Logged out, the home shows the banner text. The account row then starts LoginActivity,
        // which is checked only through the intent the shadow recorded.
        val loggedOut = openMain().get()
        assertTrue(texts(loggedOut).contains("Trade spot, futures and swaps"))
        loggedOut.findViewById<View>(R.id.tv_account).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)
        logIn()
        val main = openMain().get()
        // Assets and the notice arrive separately, so the wait covers the assets container having
        // children as well as both texts.
        runUntil(5000) { main.findViewById<ViewGroup>(R.id.ll_assets).childCount > 0 && texts(main).containsAll(listOf("demo@example.com", "Scheduled maintenance of the demo exchange")) }
        assertTrue(texts(main).contains("demo@example.com"))
        assertTrue(texts(main).contains("Scheduled maintenance of the demo exchange"))
        main.findViewById<View>(R.id.tv_account).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(MineActivity::class.java.name, opened.component!!.className)
        // The user centre is built from the exact intent MainActivity started, extras included.
        val centre = Robolectric.buildActivity(MineActivity::class.java, opened).setup()
        // EUR chosen as the valuation currency meanwhile: back in the user centre, its row says so, and logging out still shows.
        centre.pause().stop()
        // The currency screen is built on its own while the user centre is stopped.
        val choices = open<ValuationCurrencySettingActivity>().findViewById<ViewGroup>(R.id.ll_choices)
        // Reads the choices again on each call, because the list fills only after the server
        // answers. The row is matched by its exact label.
        val eur = { (0 until choices.childCount).map { choices.getChildAt(it) as TextView }.firstOrNull { it.text == "EUR (€)" } }
        runUntil(5000) { eur() != null }
        runFor(1000)
        eur()!!.performClick()
        runUntil(5000) { FuturesSettings.getValuationCurrencySymbol() == "EUR" }
        assertEquals("EUR", FuturesSettings.getValuationCurrencySymbol())
        // The exchange-rate row is read only after restart, start and resume, so the new currency
        // must reach it through those lifecycle calls.
        centre.restart().start().resume()
        val rate = rowOf(centre.get(), R.id.tv_title) { it == "Exchange rate" }!!.findViewById<TextView>(R.id.tv_content)
        assertEquals("EUR", rate.text.toString())
        val logout = centre.get().findViewById<View>(R.id.btn_logout)
        logout.performClick()
        // Logging out finishes asynchronously, so the test waits for the button to be hidden
        // instead of checking at once.
        runUntil(5000) { logout.visibility == View.GONE }
        assertEquals(View.GONE, logout.visibility)
    }

    @Test
    fun homeRankingListsValueBtcPairsInDollarsAndIndexesMove() {
        val main = openMain().get()
        // rowOf returns the row holding the first tv_last view, and the view is looked up again
        // inside it. The result is null while no such row is shown.
        val firstIndex = { rowOf(main, R.id.tv_last)?.findViewById<TextView>(R.id.tv_last)?.text?.toString() }
        runUntil(5000) { firstIndex() != null }
        val before = firstIndex()
        // Passes once the first index's text differs from the earlier reading, that is, once a
        // push has changed it. The wait lasts at most 18 seconds.
        runUntil(6000) { firstIndex() != before }
        assertNotEquals(before, firstIndex())
        // The 24h gainers: a pair quoted in BTC shows its value at the BTC rate.
        main.findViewById<ViewPager>(R.id.vp_home_list).currentItem = 2
        // The quote text of a BTC-quoted pair is exactly " / BTC", with a leading space.
        runUntil(5000) { rowOf(main, R.id.tv_quote) { it == " / BTC" } != null }
        runFor(1500)
        val row = rowOf(main, R.id.tv_quote) { it == " / BTC" }!!
        val dollars = row.findViewById<TextView>(R.id.tv_cny).text.toString()
        // The text must start with "$" and, with the commas removed, parse to more than 1. For
        // example, "$1,234.5" gives 1234.5. On failure the message shows the text.
        assertTrue(dollars, dollars.startsWith("$") && dollars.substring(1).replace(",", "").toDouble() > 1)
    }

    @Test
    fun searchResultOpensThatPairsSpotTradePageAndIsKeptInTheHistory() {
        // The controller is kept so that the intent started by the search result can be handed to
        // the running main screen.
        val main = openMain()
        val search = search("ltc")
        rowOf(search, R.id.tv_search_title) { it == "LTC/BTC" }!!.performClick()
        // The click opens nothing by itself here; the started intent is read from the shadow and
        // its path, nav and symbol extras are checked.
        val intent = shadowOf(search).nextStartedActivity
        assertEquals("main/spot", intent.getStringExtra("path"))
        assertEquals("main/spot/buy", intent.getStringExtra("nav"))
        assertEquals("ltc_btc", intent.getStringExtra("symbol"))
        main.newIntent(intent)
        runFor(1000)
        // tabIndexMap maps a tab key to its page index, so the main pager must now stand on the
        // okex_spot page.
        assertEquals(main.get().tabIndexMap["okex_spot"], main.get().vp_main.currentItem)
        // A new search with no words shows the history, which must now hold the pair just opened.
        assertTrue(texts(search("")).contains("LTC/BTC"))
    }

    @Test
    fun futuresSearchTitlesEachContractByItsPeriodAndDateAndTheHistoryKeepsThePeriod() {
        // Tab 1 switches the search to futures, whose results load only after the selection; hence
        // the wait below.
        val search = search("btc").also { it.tab_search.getTabAt(1)!!.select() }
        runUntil(5000) { rowOf(search, R.id.tv_search_title) { it.startsWith("BTC ") } != null }
        val titles = texts(search).filter { it.startsWith("BTC ") }
        // Each title is "BTC ", a period, a space and four digits. substring(4, length - 5) keeps
        // just the period, so "BTC Next week" followed by a space and four digits gives "Next
        // week".
        assertEquals(titles.toString(), listOf("This week", "Next week", "Quarter"), titles.map { it.substring(4, it.length - 5) })
        assertTrue(titles.toString(), titles.all { it.takeLast(5).matches(Regex(" \\d{4}")) })
        // titles[1] is the next-week contract, by the order asserted above.
        rowOf(search, R.id.tv_search_title) { it == titles[1] }!!.performClick()
        val history = open<SearchActivity>().also { it.tab_search.getTabAt(1)!!.select() }
        runUntil(5000) { texts(history).contains("BTC Next week") }
        assertTrue(texts(history).toString(), texts(history).contains("BTC Next week"))

        // In the regions where the futures pages' name ends with the date already, it shows once.
        RuntimeEnvironment.setQualifiers("en-rHK")
        val regional = search("btc").also { it.tab_search.getTabAt(1)!!.select() }
        runUntil(5000) { rowOf(regional, R.id.tv_search_title) { it.startsWith("BTC ") } != null }
        // The titles must equal the first run's exactly, so the four digits appear only once.
        assertEquals(titles, texts(regional).filter { it.startsWith("BTC ") })
    }

    @Test
    fun searchStarKeepsTheFavouriteOnTheAccount() {
        logIn()
        // Each search call builds a new SearchActivity, so every star read here comes from a
        // screen that loaded the favourites afresh.
        assertFalse(star(search("ltc"), "LTC/USDT").isSelected)
        star(search("ltc"), "LTC/USDT").performClick()
        // Gives the favourite request time to reach the server before a new screen reads it back.
        runFor(1500)
        // A new search reads the favourites back from the account.
        assertTrue(star(search("ltc"), "LTC/USDT").isSelected)
        assertFalse(star(search("ltc"), "LTC/BTC").isSelected)
    }

    @Test
    fun aGuestsFavouriteStaysWhenItsTopIsCleared() {
        // No login here, so the favourite belongs to a guest.
        star(search("ltc"), "LTC/USDT").performClick()
        runFor(500)
        assertTrue(star(search("ltc"), "LTC/USDT").isSelected)
        // These two FavoriteManager calls act only on the spot-top state of ltc_usdt, and the star
        // must stay selected after them.
        FavoriteManager.setFavoriteTop(FavoriteManager.FAVORITE_TYPE_SPOT_TOP, "ltc_usdt", {}, -1)
        FavoriteManager.sendFavorite(FavoriteManager.FAVORITE_TYPE_SPOT_TOP, "ltc_usdt", 0, {})
        assertTrue(star(search("ltc"), "LTC/USDT").isSelected)
    }

    @Test
    fun traditionalChineseIsPickedWithItsRegion() {
        // The default locale is saved and restored in finally, so whatever the language screen
        // sets does not reach later tests in the same JVM.
        val saved = Locale.getDefault()
        try {
            val screen = Robolectric.buildActivity(SelectLangActivity::class.java).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            (0 until list.childCount).map { list.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.tv_lang).text == "繁体中文" }.performClick()
            // With en_us passed, the call must return zh_tw, so the region was kept along with the
            // language.
            assertEquals("zh_tw", LanguageUtil.getCurrentLanguageCode("en_us"))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun theFuturesRedDotReadsTheLatestOperationActivityNotOneNoScreenTook() {
        // A coroutine started in an Unconfined scope runs on the calling thread until it first
        // suspends.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Main screens of earlier tests may still wait for a result: each takes one before this test's reader does.
        do OperationActivityManager.getOperationActivity(scope, false)
        // Each pass starts a request and tries getResp(true) for 100 ms. The loop repeats until a
        // take succeeds here, so no earlier waiter is left to take the next result first.
        while (runBlocking { withTimeoutOrNull(100) { OperationActivityManager.getResp(true) } } == null)
        repeat(3) { OperationActivityManager.getOperationActivity(scope, false) }
        val latest = runBlocking { OperationActivityManager.getResp() }
        // The take must return the same object that getResp() reported after the three further
        // requests, not the result of an earlier one.
        val taken = runBlocking { withTimeout(2000) { OperationActivityManager.getResp(true) } }
        assertSame(latest, taken)
        // Cancelling the scope stops whatever these calls left running.
        scope.cancel()
    }

    @Test
    fun flashNewsShowsTheArticle() {
        // The article is chosen by the integer extra id 101. Its headline is waited for, and its
        // body is matched by prefix.
        val news = open<FlashNewsDetailsActivity>(Intent(RuntimeEnvironment.getApplication(), FlashNewsDetailsActivity::class.java).putExtra("id", 101))
        runUntil(5000) { texts(news).contains("Demo exchange lists LTC/BTC") }
        assertTrue(texts(news).any { it.startsWith("Spot trading of LTC/BTC is open") })
    }

    @Test
    fun webPageSharesItsPictureAndCopiesItsAddress() {
        // The address is built from the server's base URL, so the same string can be compared with
        // the clipboard.
        val address = standIn.server.baseUrl() + "/pages/welcome"
        val web = open<WebActivity>(Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", address).putExtra("share", true))
        web.findViewById<View>(R.id.core2_app_bar_sub_do).performClick()
        // Permissions are granted on the application before ShareActivity is built from the intent
        // the app-bar button started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE)
        val share = open<ShareActivity>(shadowOf(web).nextStartedActivity)
        runFor(1000)
        // The share targets: saving the picture, and (clip mode) copying the address.
        val targets = share.fragmentManager.fragments.last().view!!.findViewById<ViewGroup>(R.id.share_ly)
        // The copying target is the last child of share_ly, hence childCount - 1.
        targets.getChildAt(targets.childCount - 1).performClick()
        runFor(500)
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first item of the primary clip must be exactly the page address.
        assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun webPageAsksForTheNativeLoginAndGetsTheToken() {
        val web = open<WebActivity>(Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", standIn.server.baseUrl() + "/pages/welcome"))
        val webView = web.findViewById<WebView>(R.id.web_view)
        // The WebView's shadow keeps the objects added as JavaScript interfaces. The one named
        // OKBridge is called by reflection with a JSON message, as page script would call it.
        val bridge = shadowOf(webView).getJavascriptInterface("OKBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java)
                .invoke(bridge, """{"method":"nativeLogin","data":"","success":"onLogin","fail":"onFail"}""")
        runFor(300)
        // A nativeLogin message must start LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
        logIn()
        runFor(500)
        val token = AccountManager.getInstance().currentAccount.loginToken
        // After the login, the last URL loaded into the WebView must contain the success
        // callback's name and the new token. On failure the message shows that URL.
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.contains("onLogin") && shadowOf(webView).lastLoadedUrl.contains(token))
    }

    @Test
    fun weexPageShowsTheRenderersError() {
        open<WeexActivity>(Intent(RuntimeEnvironment.getApplication(), WeexActivity::class.java)
                .putExtra("url", standIn.server.baseUrl() + "/weex/trade.js").putExtra("debug", true))
        // Waits up to 9 seconds for a toast; the renderer's failure must appear as a toast
        // starting with "onException->".
        runUntil(3000) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("onException->"))
    }

    @Test
    fun dailyCodeOpensTheDebugBoxWithTheDevicesUserAgentsAndUser() {
        logIn()
        // Six characters, at indices 4 to 9, of the MD5 of the current default-time-zone date as
        // yyyyMMdd followed by "okmobile".
        val code = MD5Util.md5StringFor(SimpleDateFormat("yyyyMMdd").format(Date()) + "okmobile").substring(4, 10)
        val search = open<SearchActivity>()
        search.et_search_box.setText(code)
        // Typing the code is enough to start the debug list, whose intent is read from the search
        // screen's shadow.
        open<DebugListActivity>(shadowOf(search).nextStartedActivity)
        val info = texts(open<PhoneInfoActivity>())
        assertTrue(info.contains(UserAgentUtils.getUserAgent()))
        assertTrue(info.contains(UserAgentUtils.getWebUserAgent()))
        // The phone info texts must hold both user agents and a line with the account name
        // followed by "|".
        assertTrue(info.any { it.contains("demo@example.com|") })
    }

    @Test
    fun urlEditorSwitchesTheServersAndPageTimesNameThePages() {
        val debug = open<DebugActivity>()
        debug.findViewById<View>(R.id.btn_debug_add_url).performClick()
        // The add button starts the URL editor, which is built from the intent DebugActivity's
        // shadow recorded.
        val detail = open<DebugUrlDetailActivity>(shadowOf(debug).nextStartedActivity)
        val server = standIn.server
        detail.findViewById<TextView>(R.id.et_name).text = "Stand-in"
        detail.findViewById<TextView>(R.id.et_url).text = server.baseUrl()
        detail.findViewById<TextView>(R.id.et_ws_v2).text = server.wsV2Url()
        detail.findViewById<TextView>(R.id.et_ws_v3).text = server.wsV3Url()
        detail.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming the name and the HTTP, ws v2 and ws v3 addresses must finish the editor.
        assertTrue(detail.isFinishing)
        val list = open<DebugActivity>().findViewById<ListView>(R.id.lv_debug_urls)
        // A newly built DebugActivity lists the saved entries, and position 0 is taken as the new
        // one.
        list.performItemClick(null, 0, 0)
        assertEquals("Switched to Stand-in", ShadowToast.getTextOfLatestToast())
        // Switching writes the base URL into the KEY_OKEX_API_URL config value.
        assertEquals(server.baseUrl(), getConfigValue<String>("KEY_OKEX_API_URL"))
        runFor(500)
        // The page-times list must hold an entry that starts with the DebugActivity name and a
        // line break.
        assertTrue(texts(open<PagesDisplayTimeActivity>()).any { it.startsWith("DebugActivity\n") })
    }
}

/** The texts of the activity's views, laid out on a phone's screen (rows of lists included). */
fun texts(activity: Activity): List<String> {
    // Measures and lays the window out at exactly 1080×1920 before reading, so list views have
    // created their rows.
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    // Texts come back depth-first, parents before children, with hidden views included.
    return views(root).filterIsInstance<TextView>().map { it.text.toString() }
}

/** The row (the list's child) holding the first view of that id whose text fits. */
fun rowOf(activity: Activity, id: Int, fits: (String) -> Boolean = { true }): View? {
    // Called only for its layout pass, so list rows exist; the returned texts are dropped.
    texts(activity)
    // A non-text view matches on its id alone, while a text view must also satisfy fits.
    val view = views(activity.window.decorView).firstOrNull { it.id == id && (it !is TextView || fits(it.text.toString())) } ?: return null
    var row: View = view
    // Climbs until the parent's class name contains RecyclerView or ListView. For example, a title
    // in a LinearLayout in a RecyclerView yields the LinearLayout.
    while (row.parent is ViewGroup && (row.parent as ViewGroup).javaClass.name.let { !it.contains("RecyclerView") && !it.contains("ListView") }) {
        row = row.parent as View
        // If the climb reaches a view with no parent, the matched view itself is returned.
        if (row.parent == null) return view
    }
    return row
}

/**
 * The view followed by all its descendants, depth-first.
 */
private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

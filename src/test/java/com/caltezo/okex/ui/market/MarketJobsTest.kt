/*
 * Tests the market screens under Robolectric. Quote lists, charts, depth and deals, price alerts,
 * sharing and the coin pickers are driven through the app's own activities. Screens are reached by
 * launching, clicking or tapping, then building the next activity from the intent recorded on the
 * launching activity's shadow. views, texts and textViews walk view trees in layout order, and
 * runUntil or runFor waits for asynchronous data. MediaStoreStandIn is registered for the
 * MediaStore authority only in the share test; it keeps each inserted picture in a temporary file.
 */
package com.caltezo.okex.ui.market

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinFundIndexComponent
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.home.pricelimit.startCoinPairKLine
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.ui.view.ChartParamSettingsView
import com.caltezo.okex.ui.market.kline.ui.view.DepthItemView
import com.caltezo.okex.ui.market.kline.ui.view.IndexComponentAdapter
import com.caltezo.okex.ui.market.remind.PriceRemindSetActivity
import com.caltezo.okex.ui.market.remind.PriceRemindV2Activity
import com.caltezo.okex.ui.mine.asset.transfer.AssetTransferHeaderView
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The market jobs (quote lists, charts, depth, price alerts, share, pickers) against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class MarketJobsTest {

    @get:Rule
    val standIn = StandInServer()

    /** The chart a launcher of the app opens from a page. */
    private fun chart(launch: (Activity) -> Unit): ChartActivity {
        // Each call uses a fresh host, so the only started intent recorded is the launcher's.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        // peekNextStartedActivity leaves the intent in place; nextStartedActivity below consumes
        // it to build the chart.
        runUntil(5000) { shadowOf(host).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(ChartActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The views of this id under the view, in layout order. */
    private fun <T : View> views(root: View, id: Int): List<T> = when {
        // A view whose id matches is returned without searching its children. Otherwise the tree
        // is searched depth first, so results come in layout order. The cast is unchecked.
        root.id == id -> listOf(root as T)
        root is ViewGroup -> (0 until root.childCount).flatMap { views<T>(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The rows a quote page shows: name, last price, change. */
    private fun quotes(page: View): List<List<String>> = views<RecyclerView>(page, R.id.rv_quote).flatMap { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_quote_change) != null }.map { row ->
            listOf(R.id.tv_quote_name, R.id.tv_quote_last, R.id.tv_quote_change).map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, and neither do any of its descendants; blank texts
        // are dropped as well.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the quote row of this name and opens the chart it starts. */
    private fun openRow(page: View, name: String): ChartActivity {
        // row searches only the rows currently laid out, so the list is scrolled one position at a
        // time until the named row is bound.
        val list = views<RecyclerView>(page, R.id.rv_quote).single()
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_quote_name).text == name } }
        for (position in 0 until list.adapter!!.itemCount) {
            if (row() != null) break
            list.scrollToPosition(position)
            runFor(100)
        }
        // row()!! fails the test if no position ever brought the row into view.
        row()!!.performClick()
        // The click starts the chart on the page's activity; its intent is taken from that
        // activity's shadow.
        val intent = shadowOf(page.context as Activity).nextStartedActivity
        return Robolectric.buildActivity(ChartActivity::class.java, intent).setup().get()
    }

    /** Depth rows the chart's table shows with both sides. */
    private fun depthRows(chart: Activity): Int = views<RecyclerView>(chart.window.decorView, R.id.chart_depth).single().let { table ->
        (0 until table.childCount).count { table.getChildAt(it).findViewById<DepthItemView>(R.id.depthview).let { it.bidAmount > 0 && it.askAmount > 0 } }
    }

    /** Opens the Markets tab and its domestic or international page at the tab [tab] (-1: the last). */
    private fun markets(international: Boolean, tab: Int): View {
        // A new MainActivity for each call. Its markets tab holds an outer pager (0 domestic, 1
        // international), and each outer page holds a pager of quote tabs.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(1000)
        main.btmNavi.selectedItemId = R.id.menu_item_market
        runFor(500)
        val sides = views<ViewPager>(main.window.decorView, R.id.vp_market_continer).single()
        sides.currentItem = if (international) 1 else 0
        runFor(500)
        val pages = views<ViewPager>(sides.getChildAt(sides.currentItem), R.id.vp_market).single()
        // With tab -1, count > -1 holds at once, so there is no wait. The last tab is whatever
        // count the adapter has at that moment.
        runUntil(5000) { pages.adapter!!.count > tab }
        pages.currentItem = if (tab < 0) pages.adapter!!.count - 1 else tab
        // The page is taken as the pager child at the current item's index.
        val page = pages.getChildAt(pages.currentItem)
        // Returns only after the page shows at least one quote row.
        runUntil(5000) { quotes(page).isNotEmpty() }
        return page
    }

    @Test
    fun quoteListsShowEachGroupsPairsWithTheirDailyChange() {
        // The domestic USDT tab (after the favourites) lists the USDT pairs with their 24 h change.
        val usdt = quotes(markets(false, 1))
        assertEquals(listOf("BTC/USDT", "ETH/USDT", "LTC/USDT", "XRP/USDT"), usdt.map { it[0] }.sorted())
        // Prices must be positive, and changes must read as sign, digits, two decimals and a
        // percent sign, for example "+1.25%".
        assertTrue(usdt.all { it[1].toDouble() > 0 && it[2].matches(Regex("[+-]\\d+\\.\\d\\d%")) })
        // At least one change that is not "+0.00%" shows that real 24 h changes arrived, rather
        // than every pair reading "+0.00%".
        assertTrue(usdt.any { it[2] != "+0.00%" })
        // The international page lists a coin's pairs by the coin's group id.
        val international = quotes(markets(true, 0))
        assertTrue(international.map { it[0] }.containsAll(listOf("BTC/USDT")))
    }

    @Test
    fun theSpotChartShowsItsDailyChangeAndFillsItsDepthTableOnceThePairsGearsCome() {
        val chart = chart { startCoinPairKLine(it, "btc_usdt") }
        val change = views<TextView>(chart.window.decorView, R.id.tv_head_percent).single()
        runUntil(5000) { change.text.isNotEmpty() }
        // The header change must have the signed two-decimal form and must not be "+0.00%".
        assertTrue(change.text.toString(), change.text.matches(Regex("[+-]\\d+\\.\\d\\d%")) && change.text != "+0.00%")
        val table = chart.findViewById<RecyclerView>(R.id.chart_depth)
        // The wait ends once the first depth row has a bid amount; the table then has 25 rows.
        runUntil(8000) { table.childCount > 0 && table.getChildAt(0).findViewById<DepthItemView>(R.id.depthview).bidAmount > 0 }
        assertEquals(25, table.adapter!!.itemCount)
        assertTrue(table.getChildAt(0).findViewById<DepthItemView>(R.id.depthview).askAmount > 0)
    }

    @Test
    fun aDeliveryContractsChartIsTitledByItsPeriodWithItsChangeDepthAndDeals() {
        // Tab -1 is the last domestic tab, where the delivery contract rows are found.
        val chart = openRow(markets(false, -1), "BTC This week")
        runUntil(8000) { depthRows(chart) > 0 }
        val texts = texts(chart.window.decorView)
        // The title text is the contract name directly followed by four digits.
        assertTrue(texts.toString(), texts.any { it.matches(Regex("BTC This week\\d{4}")) })
        assertTrue(texts.toString(), texts.any { it.matches(Regex("[+-]\\d+\\.\\d\\d%")) })
        assertTrue(depthRows(chart) > 0)
        // Item 1 of the chart's lower pager shows the deals list.
        views<ViewPager>(chart.window.decorView, R.id.fl_container).single().currentItem = 1
        val deals = views<RecyclerView>(chart.window.decorView, R.id.chart_deal).single()
        runUntil(5000) { deals.adapter!!.itemCount > 0 }
        assertTrue(deals.adapter!!.itemCount > 0)
    }

    @Test
    fun aCoinIndexChartShowsItsPriceDescriptionAndComponents() {
        val chart = openRow(markets(false, -1), "BTC Index")
        val components = views<RecyclerView>(chart.window.decorView, R.id.chart_index_component).single()
        val change = Regex("[+-]\\d+\\.\\d\\d%")
        // The components, the description and the header's ticker answer apart.
        runUntil(5000) { components.adapter!!.itemCount > 0 && texts(chart.window.decorView).let { t -> t.any { it.matches(change) } && t.any { it.startsWith("The BTC/USD index follows") } } }
        val texts = texts(chart.window.decorView)
        assertTrue(texts.toString(), texts.contains("BTC Index"))
        assertTrue(texts.toString(), texts.any { it.startsWith("The BTC/USD index follows") })
        assertTrue(texts.toString(), texts.any { it.matches(change) })
        assertTrue(components.adapter!!.itemCount > 0)
        // Components that come while the chart scrolls reach the list at once.
        var changes = 0
        // Registered after the first load, so only later changes are counted.
        components.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        // Scrolling the chart's NestedScrollView sets the chart's isScrolling flag, which the next
        // line checks.
        chart.findViewById<NestedScrollView>(R.id.scrollview).scrollTo(0, 100)
        assertTrue(chart.isScrolling)
        // One component: btc with weight 0.6.
        val fund = CoinFundIndexComponent().apply { add(CoinFundIndexComponent.Component().apply { pricingCurrency = "btc"; weight = 0.6 }) }
        (components.adapter as IndexComponentAdapter).updateFundComponent(fund, true)
        // Passed with true while the chart is scrolling, the update must reach the list in exactly
        // one onChanged.
        assertEquals(1, changes)
        // The scroll ends, which the chart screens of later tests read.
        runUntil(1000) { !chart.isScrolling }
        assertFalse(chart.isScrolling)
    }

    @Test
    fun theChartSettingsMarkTheStoredIndicatorModel() {
        // WMA (model 1) was picked before: its label is marked, and not EMA, which stands for model 0 as MA does.
        SPUtils.put("chart_model", 1)
        val chart = chart { startCoinPairKLine(it, "btc_usdt") }
        chart.findViewById<View>(R.id.settings_head_param_rl).performClick()
        val settings = chart.findViewById<ChartParamSettingsView>(R.id.view_setting_param)
        // The first TextView with that exact text, in layout order, is used. first throws if no
        // label has that text.
        val marked = { text: String -> textViews(settings).first { it.text.toString() == text }.isSelected }
        assertEquals(listOf(false, true, false), listOf("MA", "WMA", "EMA").map(marked))
    }

    /**
     * Unlike texts, this walk keeps hidden and blank TextViews, so labels are found whatever their
     * state.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Sets an alert from the chart's bell and returns the message the screen shows. */
    private fun setAlert(chart: ChartActivity, upper: String, lower: String): String {
        chart.findViewById<View>(R.id.iv_notify).performClick()
        val screen = Robolectric.buildActivity(PriceRemindSetActivity::class.java, shadowOf(chart).nextStartedActivity).setup().get()
        // Waits until the alert screen shows the pair's ticker before typing.
        runUntil(5000) { screen.findViewById<TextView>(R.id.tv_ticker).text.isNotEmpty() }
        assertEquals("Price alert", screen.findViewById<TextView>(R.id.core2_app_bar_title).text.toString())
        assertEquals("My alerts", screen.findViewById<TextView>(R.id.core2_app_bar_sub_title).text.toString())
        val switch = screen.findViewById<View>(R.id.btn_switch)
        // The switch toggles on click, so it is clicked only when it is off, leaving it on either
        // way.
        if (!switch.isSelected) switch.performClick()
        screen.findViewById<EditText>(R.id.edit_price_up).setText(upper)
        screen.findViewById<EditText>(R.id.edit_price_down).setText(lower)
        // Cleared so that the wait below sees only the toast of this save.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.btn_ok).performClick()
        runUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun priceAlertsAreSetForTwoPairsAndAContractAndListedWhileAWrongPairOfPricesIsRefused() {
        assertEquals("Price alerts saved", setAlert(chart { startCoinPairKLine(it, "btc_usdt") }, "50000", "30000"))
        assertEquals("Price alerts saved", setAlert(chart { startCoinPairKLine(it, "eth_usdt") }, "3000", "1500.5"))
        // A lower price of 2000 above an upper price of 1000 is refused with the form's error
        // message, and no alert is saved.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_low_high_than_up), setAlert(chart { startCoinPairKLine(it, "eth_usdt") }, "1000", "2000"))
        // A delivery contract's chart sets a futures alert.
        assertEquals("Price alerts saved", setAlert(openRow(markets(false, -1), "BTC This week"), "45000", "40000"))
        // The alert list is a new activity, given a fixed 300 ms to load.
        val list = Robolectric.buildActivity(PriceRemindV2Activity::class.java).setup().get()
        runFor(300)
        val rows = texts(list.findViewById(R.id.mrv_recycler))
        // containsAll checks that each of the three saved alerts is listed with its pair and both
        // prices; the rows' order is not checked.
        assertTrue(rows.toString(), rows.containsAll(listOf("BTC/USDT", "Above 50000", "Below 30000", "ETH/USDT", "Above 3000", "Below 1500.5",
                "BTC This week", "Above 45000", "Below 40000")))
    }

    @Test
    fun theChartIsSharedAsItsPictureWithTheSaveTarget() {
        val chart = chart { startCoinPairKLine(it, "btc_usdt") }
        // A fixed second for the chart to load before sharing.
        runFor(1000)
        // The host grants the storage permission the share asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        chart.findViewById<View>(R.id.iv_share).performClick()
        // The share fragment is recognised by the share_ly view inside it. It is then taken as the
        // last fragment added.
        runUntil(3000) { chart.fragmentManager.fragments.any { it.view?.findViewById<View>(R.id.share_ly) != null } }
        val share = chart.fragmentManager.fragments.last()
        // The picture of the chart is kept in the file the share screen is named after.
        assertTrue(File(share.tag).length() > 1000)
        val targets = share.view!!.findViewById<ViewGroup>(R.id.share_ly)
        // The share offers exactly one target, the save entry.
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(R.string.share_save)), texts(targets))
        // Saved into the host's media store.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        targets.getChildAt(0).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chart_save_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCoinPickerFiltersTheCoinsBothAccountsTakeByWhatIsTyped() {
        logIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), CoinSelectActivity::class.java)
                .putExtra("type", 8).putExtra("symbol_from", 6).putExtra("symbol_to", 1)
        val picker = Robolectric.buildActivity(CoinSelectActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler)
        runUntil(5000) { list.childCount > 0 }
        // Each row reads as the code, two spaces and the name.
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("BTC  Bitcoin", "ETH  Ethereum")))
        picker.findViewById<EditText>(R.id.et_seek).setText("e")
        runFor(300)
        // "BTC" and "Bitcoin" contain no "e" in any case, while "Ethereum" does, so the ETH row is
        // the only one left.
        assertTrue(texts(list).toString(), texts(list) == listOf("ETH  Ethereum"))
    }

    /** Taps the screen's view that opens a picker, picks the row of this text and hands the pick back; returns the rows the picker listed. */
    private fun pick(screen: Activity, opener: Int, picker: Class<out Activity>, row: String): List<String> {
        screen.findViewById<View>(opener).performClick()
        // The picker is started for a result. The recorded request supplies both the picker's
        // intent and the key used to hand the result back.
        val started = shadowOf(screen).nextStartedActivityForResult
        val list = Robolectric.buildActivity(picker, started.intent).setup().get().findViewById<RecyclerView>(R.id.recycler)
        runUntil(5000) { list.childCount > 0 }
        // The rows are read before the click, because the click finishes the picker.
        val rows = texts(list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(row) }.performClick()
        // The clicked row sets the picker's result code and data, which are read from its shadow.
        val picked = shadowOf(list.context as Activity)
        // Delivers the result to the screen as a returning activity result for the same intent,
        // then waits 500 ms for the screen to apply it.
        shadowOf(screen).receiveResult(started.intent, picked.resultCode, picked.resultIntent)
        runFor(500)
        return rows
    }

    @Test
    fun theTransferScreensPickAMarginPairFromTheMarginOpenPairsAndAPairsCoin() {
        logIn()
        // The margin account's transfer picks its pair from coin_select.
        val margin = Robolectric.buildActivity(AssetsTransferActivity::class.java, Intent().putExtra("asset_transfer_type", 5)).setup().get()
        runUntil(5000) { margin.findViewById<TextView>(R.id.tv_leverage_coin).text.isNotEmpty() }
        assertEquals(listOf("BTC/USDT", "ETH/USDT"), pick(margin, R.id.tv_leverage_coin, CoinSelectActivity::class.java, "ETH/USDT"))
        assertEquals("ETH/USDT", margin.findViewById<TextView>(R.id.tv_leverage_coin).text.toString())
        // The swap account's transfer to the margin account picks its pair, then one of the pair's coins, from swap_coin_select.
        val swap = Robolectric.buildActivity(SwapAssetsTransferActivity::class.java, Intent().putExtra("asset_transfer_type", 9)).setup().get()
        // The wait lasts until the header has its list of account types, so the destination
        // drop-down has entries.
        runUntil(5000) { swap.findViewById<AssetTransferHeaderView>(R.id.at_header).mTypeList.isNotEmpty() }
        swap.findViewById<View>(R.id.tv_transfer_to).performClick()
        // The drop-down opens as a popup window, found as the latest one the application's shadow
        // recorded.
        val accounts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.lv_drop_down)
        // The row is located by its label, so the test does not depend on where Margin account
        // sits in the list.
        val index = (0 until accounts.adapter.count).first { accounts.adapter.getItem(it) == "Margin account" }
        accounts.performItemClick(accounts, index, 0)
        assertEquals(listOf("BTC/USDT", "ETH/USDT"), pick(swap, R.id.tv_leverage_coin, SwapCoinSelectActivity::class.java, "ETH/USDT"))
        assertEquals("ETH/USDT", swap.findViewById<TextView>(R.id.tv_leverage_coin).text.toString())
        // After ETH/USDT is picked, the coin picker lists just that pair's two coins, each code
        // followed by its name.
        assertEquals(listOf("ETH", "Ethereum", "USDT", "Tether"), pick(swap, R.id.tv_coin_select, SwapCoinSelectActivity::class.java, "USDT"))
        assertEquals("USDT", swap.findViewById<TextView>(R.id.tv_coin_select).text.toString())
    }
}

/** The host's media store, as a device has it: each picture inserted is kept in a file, whose path a query reads back. */
class MediaStoreStandIn : ContentProvider() {
    /**
     * The file at index i belongs to the URI with id i + 1.
     */
    private val files = ArrayList<File>()

    /**
     * Maps id 1 to files[0]; an id that was never inserted throws IndexOutOfBoundsException.
     */
    private fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

    override fun onCreate() = true

    /**
     * values is ignored. Each insert makes a new empty temporary file, and its id is the new list
     * size, so the first insert returns the URI with /1 appended.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        files.add(File.createTempFile("picture", ".jpg"))
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }

    /**
     * Opens the id's file in the requested mode, such as "w" for writing the saved picture.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * Ignores the projection, selection and sort. Returns a single row whose DATA column holds the
     * file's path.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(file(uri).path)) }

    /**
     * Reports one row updated for any URI and values, without changing anything.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 1

    /**
     * Reports no rows deleted and keeps every file.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    /**
     * Every URI is typed as a JPEG image.
     */
    override fun getType(uri: Uri) = "image/jpeg"
}

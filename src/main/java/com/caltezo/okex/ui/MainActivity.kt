/*
 * Hosts the main screen: a pager of tab fragments that cannot be swiped, driven by a bottom
 * navigation bar whose tab list is built once from config flags and the app type. init fills the
 * pager and the menu from the same menuItems list, so a menu item's position is also its pager
 * position, and it records each tab's position in tabIndexMap for deep-link lookups in handlePath.
 * It also starts shared data managers, subscribes to broker and account events, and fetches
 * valuation currencies and exchange rates, which are merged and saved into FuturesSettings.
 * Lifecycle methods show or hide a gesture-verify overlay over the trading tabs, show the
 * agreement and red-dot prompts, and release managers and subscriptions on destroy.
 */
package com.caltezo.okex.ui

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout

import com.assistant.data.bean.MenuItemBean
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.caltezo.biz.bean.futures.ExchangeRateBean
import com.caltezo.biz.bean.futures.ValuationCurrencyBean
import com.caltezo.biz.bean.futures.ValuationCurrencyBeanResponse
import com.caltezo.biz.common.AbnormalMessageHelper
import com.caltezo.biz.common.OperationActivityManager
import com.caltezo.biz.common.AppVersionManager
import com.caltezo.biz.common.CoinIndexListManager
import com.caltezo.biz.common.WsKline
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.WsManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.biz.common.CoinListManager
import com.caltezo.components.track.TrackManager
import com.caltezo.core.base.DrawerActivity
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.OkConfig
import com.caltezo.okex.config.ValuationConfig
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.futures.page.FuturesPageFragment
import com.caltezo.okex.ui.info.InfoFragment
import com.caltezo.okex.ui.info.alerts.AlertsFragment
import com.caltezo.okex.ui.info.home.InfoHomeFragment
import com.caltezo.okex.ui.info.mine.InfoMineFragment
import com.caltezo.okex.ui.market.MarketContinerFragment
import com.caltezo.okex.ui.market.kline.library.KLineDataManager
import com.caltezo.okex.ui.mine.agreements.AgreementManagerV2
import com.caltezo.okex.ui.mine.agreements.AgreementsPromptFragment
import com.caltezo.okex.ui.mine.gesture.GestureVerifyFragment
import com.caltezo.okex.ui.spot.SpotFragment
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountManager
import com.caltezo.okex.util.PriceChangeHelper
import com.caltezo.okex.util.StartNotifier
import com.caltezo.okex.util.StartTaskRunner
import com.caltezo.okex.weex.WeexManager
import com.caltezo.okex.wiget.patternlockview.GestureLockHelper
import com.caltezo.otc.c2c.common.C2CManager
import com.caltezo.otc.c2c.trade.C2CTradeFragment
import com.caltezo.otc.c2c.ui.share.C2CShareManager
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import com.caltezo.core.widget.dialog.PermissionHelper

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : DrawerActivity() {

    /**
     * Both backgrounds are created in init and swapped by updateWindowBackgroundByMenuItemId on
     * each tab selection.
     */
    private var grayBackground:Drawable? = null
    private var originalBackground:Drawable? = null
    /**
     * Overlay that init places in fl_gesture, already hidden. updateGestureVerifyFragment toggles
     * it, so init must run before any tab selection or onResume uses it.
     */
    var fg_gesture: GestureVerifyFragment? = null

    override val contentView: Int = R.layout.activity_main
    override val drawerLayoutId: Int = R.id.drawer_layout
    override val startDrawerId: Int = R.id.start_drawer
    override val endDrawerId: Int = R.id.end_drawer

    val vp_main: NoScrollViewPager by bindView(R.id.vp_main)
    val btmNavi: BottomNavigationViewEx by bindView(R.id.btm_navi)
    val fl_gesture: FrameLayout by bindView(R.id.fl_gesture)
    /**
     * Maps a tab constant to its position in menuItems. It is filled only as a side effect of
     * building menuItems, so it stays empty until that lazy value is first read.
     */
    val tabIndexMap = HashMap<String, Int>()

    /**
     * Built once, on first read. Each add is paired with one put that uses the map size before
     * insertion, so the stored value is that item's list index. For example, with only home and
     * market enabled, okextab_SY maps to 0 and okextab_market maps to 1.
     */
    val menuItems: List<MenuItemBean> by lazy {
        tabIndexMap.clear()
        mutableListOf<MenuItemBean>().apply {
            if (getConfigValue("KEY_ENABLE_HOME_MODULE")) {
                add(MenuItemBean(R.id.menu_item_okex, R.string.home, R.drawable.home_tab))
                tabIndexMap.put("okextab_SY", tabIndexMap.size)
            }
            // This flag adds two tabs: the info home tab here and the info mine tab at the end of
            // the list.
            if (getConfigValue("KEY_ENABLE_INFO_MINE_MODULE")) {
                add(MenuItemBean(R.id.menu_item_info_home, R.string.info_home, R.drawable.home_tab))
                tabIndexMap.put("okextab_info_home", tabIndexMap.size)
            }
            // One flag adds two tabs here, and each tab gets its own index entry.
            if (getConfigValue("KEY_ENABLE_INFO_MODULE")) {
                add(MenuItemBean(R.id.menu_item_alerts, R.string.alerts, R.drawable.futures_tab))
                tabIndexMap.put("okextab_alerts", tabIndexMap.size)

                add(MenuItemBean(R.id.menu_item_info, R.string.info, R.drawable.spot_tab))
                tabIndexMap.put("okextab_info_mine", tabIndexMap.size)
            }
            if (getConfigValue("KEY_ENABLE_MARKET_MODULE")) {
                add(MenuItemBean(R.id.menu_item_market, R.string.market, R.drawable.market_tab))
                tabIndexMap.put("okextab_market", tabIndexMap.size)
            }
            // Fiat, spot and futures tabs exist only when appType is 0, whatever their own flags
            // say.
            if (AppVersionManager.appType == 0) {
                if (getConfigValue("KEY_ENABLE_OTC_MODULE")) {
                    add(MenuItemBean(R.id.menu_item_fiat, R.string.fiat, R.drawable.legal_tab))
                    tabIndexMap.put("okextab_otc", tabIndexMap.size)
                }
                if (getConfigValue("KEY_ENABLE_SPOT_MODULE")) {
                    add(MenuItemBean(R.id.menu_item_spot, R.string.spot, R.drawable.spot_tab))
                    tabIndexMap.put("okex_spot", tabIndexMap.size)
                }
                if (getConfigValue("KEY_ENABLE_FUTURES_MODULE")) {
                    add(MenuItemBean(R.id.menu_item_futures, R.string.futures, R.drawable.futures_tab))
                    tabIndexMap.put("okextab_futures", tabIndexMap.size)
                }
            }
            if (getConfigValue("KEY_ENABLE_INFO_MINE_MODULE")) {
                add(MenuItemBean(R.id.menu_item_info_mine, R.string.info_mine, R.drawable.legal_tab))
                tabIndexMap.put("okextab_info", tabIndexMap.size)
            }
        }
    }
    /**
     * Uses the same list as the bottom menu, so pager positions and menu order match.
     */
    val adapter by lazy {
        HomePageAdapter(
                fragmentManager,
                menuItems
        )
    }
    /**
     * Owner and key for the account change and login subscription in init. onDestroy unsubscribes
     * by this owner.
     */
    val mObject = Any()
    val mKey = "changeAndLogin"

    /**
     * Callback with no overridden members, passed to every permission request here.
     */
    private val mPermissionHandler = object : PermissionHelper.Callback {}

    /**
     * Latest rates from getExchangeRate. While this is empty, getValuationCurrencies saves
     * currencies without native rates.
     */
    private var exchangeRates:ArrayList<ExchangeRateBean> = ArrayList()

    override fun init() {
        super.init()
        PermissionHelper.requestPermissions(this, mPermissionHandler)
        OKexApp.setMainCreated(true)
        AbnormalMessageHelper.bind()
        WsKline.init()
        CoinPairManager.init()
        PriceChangeHelper.init()

        // These managers are started only outside the swap configuration.
        if (!OkConfig.isSwap()){
            CoinListManager.init()
            CoinIndexListManager.init()
            FuturesCoinsManager.init()
            SwapCoinsManager.init()
            WeexManager.init()
            C2CManager.init()
        }

        grayBackground = ColorDrawable(ContextCompat.getColor(this, R.color.window_background_color))
        originalBackground = ColorDrawable(ContextCompat.getColor(this, R.color.white_background_color))

        vp_main.adapter = adapter

        btmNavi.run {
            // add menu items
            val menu = getMenu()

            // Item ids come from MenuItemBean, so the selection listener, handlePath and the
            // adapter all match on the same ids.
            menuItems.forEach {
                menu.add(
                        0,
                        it.id,
                        0,
                        it.title
                ).setIcon(it.icon)
            }

            enableAnimation(false)

            enableShiftingMode(false)

            enableItemShiftingMode(false)

            // 不使用 OnNavigationItemSelectedListener 自带的 tab 颜色
            setItemIconTintList(null)

            // set icon size
            setIconSize(24f, 24f)

            // set on item selected
            setOnNavigationItemSelectedListener {
                // On selection the window background is swapped first, then analytics are logged,
                // then the gesture overlay is updated. Returning true lets the item show as
                // selected.
                updateWindowBackgroundByMenuItemId(it.itemId)
                logEventByMenuItemId(it.itemId)
                // update gesture
                updateGestureVerifyFragment(it.itemId)
                true
            }

            // init gesture fragment
            fg_gesture = GestureVerifyFragment()

        }
        // Keeps every tab's page alive (one per menu item) instead of rebuilding pages when the
        // user switches tabs.
        vp_main.offscreenPageLimit = menuItems.size
        btmNavi.setupWithViewPager(vp_main, false)
        // The overlay is attached hidden and becomes visible only through
        // updateGestureVerifyFragment.
        fragmentManager.beginTransaction().replace(R.id.fl_gesture, fg_gesture).hide(fg_gesture).commit()

        // Fetched now and again on every account change or login event below.
        getValuationCurrency()
        // A broker change only refreshes K-line data. This subscription is owned by the activity
        // and dropped in onDestroy.
        RxBus.observe("ev_broker_changed").subscribe(object : RxBus.EventCallback<String>(this@MainActivity, "ev_broker_changed") {
            override fun onEvent(event: String) {
                onBrokerChange()
            }
        })

        RxBus.observe("ev_account_change", "ev_account_login").subscribe(object : RxBus.EventCallback<String>(mObject, mKey) {
            override fun onEvent(event: String) {
                getValuationCurrency()
            }
        })

        //标定汇率
        if (ValuationConfig.isEnabled(this)) {
            // Starts the currency list request. The matching rate request is issued from onStart,
            // and whichever response arrives second merges both sets of data.
            getValuationCurrencies()
        }

        val packageName = application.packageName
        // Share handling is set up only for this exact package name.
        if ("com.caltezo.okex" == packageName) {
            C2CShareManager.init()
        }

        // A share code in the launch extras opens the share dialog at startup.
        var bundle = intent.extras
        if (bundle != null) {
            handlerShareCode(bundle)
        }
    }

    /**
     * Reads the shareCode extra, defaulting to empty, and shows the share dialog only for a
     * non-blank code.
     */
    private fun handlerShareCode(bundle: Bundle){
        val shareCode = bundle.getString("shareCode", "")
        // After the extra is removed from the activity's intent, a later read of that intent (for
        // example after recreate) no longer finds the code.
        intent.removeExtra("shareCode")
        if (shareCode.isNotBlank()) {
            C2CShareManager.showShareDialog(this, shareCode, "")
        }
    }


    private fun onBrokerChange() {
        KLineDataManager.getInstance().refresh()
    }

    /**
     * Does nothing in the swap configuration or when logged out. On a successful response with
     * data, it stores the currency id and forces the futures coin list to refresh, so futures
     * values use the new currency. Failures are ignored.
     */
    private fun getValuationCurrency() {
        if (OkConfig.isSwap()) return
        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }
        RequestManager.createService(ApiService::class.java).getValuationCurrency().subscribe(object : HttpCallback<BaseResp<ValuationCurrencyBeanResponse>>(this) {
            override fun onResponse(resp: BaseResp<ValuationCurrencyBeanResponse>?): Boolean {
                if (resp != null && resp.isSucceed && resp.data != null) {
                    FuturesSettings.saveValuationCurrencyId(OKexApp.getApplication(), resp.data.currencyId)
                    FuturesCoinsManager.forceRefresh()
                }
                return false
            }

            override fun onFail(e: HttpException): Boolean {
                return false
            }
        })
    }

    /**
     * Only the home, market, fiat, spot and futures tabs are logged. Fiat sends two events, while
     * the info and alerts tabs send none.
     */
    private fun logEventByMenuItemId(menuItemId:Int){
        when(menuItemId) {
            R.id.menu_item_okex -> // 首页
                TrackManager.onEvent("okextab_SY")
            R.id.menu_item_market -> // 市场
                TrackManager.onEvent("okextab_market")
            R.id.menu_item_fiat -> { // 法币交易
                TrackManager.onEvent("okextab_otc")
                TrackManager.onEvent("fiat_view")
            }
            R.id.menu_item_spot -> // 交易
                TrackManager.onEvent("okex_spot")
            R.id.menu_item_futures -> // 合约
                TrackManager.onEvent("okextab_futures")
        }

    }

    /**
     * Requests rates for all currencies. A successful non-empty response is kept in exchangeRates,
     * merged into the currencies already saved in FuturesSettings, saved back and announced. An
     * empty or failed response leaves the saved data unchanged.
     */
    private fun getExchangeRate() {
        TrackManager.onEvent("currencydc_request_exchange_rate")
        RequestManager.createService(ApiService::class.java).multipleRates().subscribe(object : HttpCallback<BaseResp<ArrayList<ExchangeRateBean>>>(this) {
            override fun onFail(e: HttpException?): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<ArrayList<ExchangeRateBean>>?): Boolean {
                if (resp != null && resp.isSucceedAndDataValid && resp.data.size > 0) {

                    exchangeRates = resp.data
                    val valuationCurrencies = FuturesSettings.getValuationCurrencies()
                    fillValuationCurrencies(valuationCurrencies, resp.data)
                    FuturesSettings.saveValuationCurrencies(valuationCurrencies)
                    FuturesSettings.notifyValuationCurrenciesChanged()
                }
                return true
            }
        })
    }

    /**
     * Requests the currency list and merges in the rates held in exchangeRates before saving. If
     * rates have not arrived yet, the merge returns early and the list is saved without rates;
     * getExchangeRate fills them in later from the saved list.
     */
    private fun getValuationCurrencies() {
        TrackManager.onEvent("currencydc_request_currency_list")
        RequestManager.createService(ApiService::class.java).currencies().subscribe(object : HttpCallback<BaseResp<ArrayList<ValuationCurrencyBean>>>(this) {
            override fun onFail(e: HttpException?): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<ArrayList<ValuationCurrencyBean>>?): Boolean {
                if (resp != null && resp.isSucceedAndDataValid && resp.data.size > 0) {
                    fillValuationCurrencies(resp.data, exchangeRates)
                    FuturesSettings.saveValuationCurrencies(resp.data)
                    FuturesSettings.notifyValuationCurrenciesChanged()
                }
                return true
            }
        })
    }

    /**
     * Copies nativeRate onto each currency whose currencyId matches a rate, changing the list in
     * place. A null or empty argument on either side makes it a no-op. Currencies with no match
     * keep their old rate, and when rate ids repeat, the last match wins. Example: currency id 3
     * with rates [id 3 at 6.9, id 5 at 1.1] gets a nativeRate of 6.9.
     */
    private fun fillValuationCurrencies(currencies: ArrayList<ValuationCurrencyBean>?, exchangeRates: ArrayList<ExchangeRateBean>?){

        if (currencies == null || currencies.isEmpty() || exchangeRates == null || exchangeRates.isEmpty()) {
            return
        }
        for (i in currencies.indices) {
            for (j in exchangeRates.indices) {
                if (currencies[i].currencyId == exchangeRates[j].currencyId) {
                    currencies[i].nativeRate = exchangeRates[j].nativeRate
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on every start, not just once: the start tasks, a fresh rate request when valuation is
     * enabled, the agreement check, the operation activity and the red dot update.
     */
    override fun onStart() {
        super.onStart()
        StartTaskRunner.run()
        StartNotifier.notifyStart()
        //标定汇率
        if (ValuationConfig.isEnabled(this)) {
            getExchangeRate()
        }
        if (getConfigValue("KEY_SUPPORT_EU_PROTOCOL_URL")) {
            // The flag is cleared before the asynchronous check, so repeated starts do not launch
            // a second check. It is set back only when the status is not 0, so once the dialog has
            // been shown, further checks stay off.
            if (AgreementManagerV2.canShowDialog) {
                if (AccountManager.getInstance().isLoggedIn) {//登录状态
                    AgreementManagerV2.canShowDialog = false
                    AgreementManagerV2.judgeStatus {
                        if (it == 0) {
                            AgreementsPromptFragment().run {
                                show(this@MainActivity.fragmentManager, javaClass.name)
                            }
                        } else {
                            AgreementManagerV2.canShowDialog = true
                        }
                    }
                }
            }
        }

        OperationActivityManager.getOperationActivity(this, OkConfig.isOkex())

        showFuturesRedPoint()
    }

    override fun onResume() {
        super.onResume()

        // Re-applies overlay visibility for the current tab, because login or gesture settings may
        // have changed while the activity was paused.
        updateGestureVerifyFragment(btmNavi.selectedItemId)

        // watch account change event
        RxBus.observe("ev_account_change").subscribe(object : RxBus.EventCallback<String>(this@MainActivity, "event_change_user") {
            override fun onEvent(event: String) {
                GestureLockHelper.setNeedVerify(true)
                updateGestureVerifyFragment(btmNavi.selectedItemId)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        SubHelper.unsubscribe(this, "event_change_user")

        C2CManager.pause()
    }

    /**
     * Drops both subscription owners used in init, then stops or releases the managers used by
     * this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
        SubHelper.unsubscribe(mObject)
        WeexManager.stopLoop()
        WsManager.logout()
        MarginDiscountManager.release()
        SwapCoinsManager.release()
        PriceChangeHelper.stop()
    }


    /**
     * Only intents with extras are handled; the path extra chooses the target.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras ?: return
        val path = bundle.getString("path", "")
        handlePath(path, bundle)
    }

    /**
     * Each main path selects its tab only when that tab exists, because getIndexByTabConstant
     * returns -1 for a disabled tab. Futures, spot and spot leverage also forward a non-empty nav
     * extra as a ChangePageEvent carrying the whole bundle. The share path reuses
     * handlerShareCode, and unknown paths do nothing.
     */
    private fun handlePath(path: String?, bundle: Bundle) {
        if (path != null) {
            when (path) {
                "main/futures" -> {
                    val tabIndex = getIndexByTabConstant("okextab_futures")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id
                        if (!bundle.getString("nav").isNullOrEmpty()) {
                            RxBus.post(ChangePageEvent(bundle.getString("nav"), bundle))
                        }
                    }
                }

                "main/market" -> {
                    val tabIndex = getIndexByTabConstant("okextab_market")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id

                    }
                }
                "merchanthome.com" -> {
                    handlerShareCode(bundle)
                }

                "main/home" -> {
                    val tabIndex = getIndexByTabConstant("okextab_SY")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id

                    }
                }

                "main/spot" -> {
                    val tabIndex = getIndexByTabConstant("okex_spot")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id
                        if (!bundle.getString("nav").isNullOrEmpty()) {
                            RxBus.post(ChangePageEvent(bundle.getString("nav"), bundle))
                        }
                    }
                }

                "main/otc" -> {
                    val tabIndex = getIndexByTabConstant("okextab_otc")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id
                    }
                }
                "main/spot/leverage" -> {
                    // Selects the same spot tab as main/spot; only the nav extra can point it at a
                    // different page.
                    val tabIndex = getIndexByTabConstant("okex_spot")
                    if (tabIndex >= 0) {
                        btmNavi.selectedItemId = menuItems[tabIndex].id
                        if (!bundle.getString("nav").isNullOrEmpty()) {
                            RxBus.post(ChangePageEvent(bundle.getString("nav"), bundle))
                        }
                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Each grant triggers another request through the same handler.
        PermissionHelper.requestPermissions(this, mPermissionHandler)
    }


    /**
     * Night mode state captured when the activity is constructed. A result for request code 101
     * recreates the activity only if the setting differs now.
     */
    private var nightModeInitValue = getNightModeIsOpen()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                if (nightModeInitValue != getNightModeIsOpen()) {
                    recreate()
                }
            }
        }
    }


    /**
     * 获取合约红点
     */
    private fun showFuturesRedPoint(): Job = launch {

            // Reads the operation activity response. If openRed1 is missing, or the menu has no
            // futures tab, the icon is left unchanged.
            val operationActivity = OperationActivityManager.getResp(true)
            val openRed1 = operationActivity.openRed1 ?: return@launch

            val futuresMenuItem = btmNavi.menu.findItem(R.id.menu_item_futures) ?: return@launch
            // The preference for this activity id defaults to true, so the red icon shows while
            // status is 1 until false is stored under that id in FILE_NAME.
            val isDeleteRedDot = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                    .getBoolean(openRed1.activityId.toString(), true)
            futuresMenuItem.setIcon(
                    if (openRed1.status == 1 && isDeleteRedDot)
                        R.drawable.futures_tab_red
                    else
                        R.drawable.futures_tab)
    }

    /**
     * Returns the tab's index in menuItems, or -1 when no tab was registered under that constant.
     * For example, okextab_futures gives -1 when appType is not 0.
     */
    private fun getIndexByTabConstant(fragmentTag: String): Int {
        var position = -1
        if (tabIndexMap.containsKey(fragmentTag)) {
            position = tabIndexMap[fragmentTag]!!
        }
        return position
    }

    /**
     * 更新手势解锁页面的可见
     */
    fun updateGestureVerifyFragment(selectMenuItemId: Int) {
        // Because && binds tighter than ||, the fiat tab counts only when KEY_IS_C2C_ENABLE is on
        // (default true), while spot and futures always count. On those tabs the overlay is shown
        // only for a logged-in user with the gesture lock on; every other case hides it.
        // commitAllowingStateLoss lets this run even after the activity's state has been saved.
        if ((selectMenuItemId == R.id.menu_item_fiat &&
                        getConfigValue("KEY_IS_C2C_ENABLE", true) ||
                        selectMenuItemId == R.id.menu_item_spot || // 交易
                        selectMenuItemId == R.id.menu_item_futures) // 合约
                        ) {
            if (AccountManager.getInstance().isLoggedIn && GestureLockHelper.isGestureOpen()) {
                fragmentManager.beginTransaction().show(fg_gesture).commitAllowingStateLoss()
                return
            }
        }
        fragmentManager.beginTransaction().hide(fg_gesture).commitAllowingStateLoss()
    }


    /**
     * Only the home tab uses the white background; every other tab uses the window background
     * color.
     */
    private fun updateWindowBackgroundByMenuItemId(selectMenuItemId: Int){
        when(selectMenuItemId){
            (R.id.menu_item_okex) -> // 首页
                this.window.decorView.background = originalBackground
            else ->
                this.window.decorView.background = grayBackground
        }
    }

    /**
     * Creates each page from its menu item id, so a menu item whose id is not listed in getItem
     * makes it throw.
     */
    inner class HomePageAdapter(fm: FragmentManager?,
                                items: List<MenuItemBean>
    ) : FragmentPagerAdapter(fm) {

        private val menuItems: List<MenuItemBean> = items

        override fun getItem(position: Int): Fragment {
            val item = menuItems[position]

            val fragment: Fragment =
                    when (item.id) {
                        (R.id.menu_item_info) ->
                            InfoFragment()
                        (R.id.menu_item_okex) -> // 首页
                            OkConfig.getHomeFragment()
                        (R.id.menu_item_market) -> // 市场
                            MarketContinerFragment()
                        (R.id.menu_item_fiat) -> // 法币交易
                            C2CTradeFragment()
                        (R.id.menu_item_spot) -> // 交易
                            SpotFragment()
                        (R.id.menu_item_futures) -> // 期货
                            FuturesPageFragment()
                        (R.id.menu_item_alerts) ->
                            AlertsFragment()
                        (R.id.menu_item_info_mine) ->
                            InfoMineFragment()
                        (R.id.menu_item_info_home) ->
                            InfoHomeFragment()

                        else -> {
                            throw IllegalArgumentException("no fragment associate with imageId:${item.id}")
                        }

                    }
            return fragment


        }

        /**
         * Matches the menu size, since both come from the same list.
         */
        override fun getCount(): Int {
            return menuItems.size
        }
    }

    private companion object {
        /**
         * Preferences file that holds the red dot flags read by showFuturesRedPoint.
         */
        const val FILE_NAME = "com.caltezo.okex.ui.MainActivity"
    }

}

/*
 * Hosts the futures screen: a tab strip and ViewPager that switch between delivery futures and
 * swap futures pages, plus title-bar actions and a side drawer whose content follows the selected
 * tab. initView fills the tab titles and registers this fragment with the activity's
 * DrawerController under both system-type keys. The tabs and the pager themselves are built later,
 * in initTabs, on the first onVisible. The selected tab position, read through
 * currentSelectedSystemType, decides which drawer fragment is created, which page drawerCallback
 * selects and which click handler dispatchDrawerClick uses. Route events from RxBus move the pager
 * and re-post a FuturesTradeTypeEvent; onDestroy unregisters, disposes subscriptions and cancels
 * the coroutine scope.
 */
package com.caltezo.okex.ui.futures.page

import android.animation.AnimatorSet
import android.animation.FloatEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.SwapSwitchSubBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.DrawerController
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.components.track.onEvent
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.SwapOrderManager
import com.caltezo.okex.ui.futures.adapter.FuturesTabPageAdapter
import com.caltezo.okex.ui.futures.drawer.FutureSettingMenuFragment
import com.caltezo.okex.ui.futures.event.FuturesTradeTypeEvent
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.menu.liquidation.v2.LiquidationActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.okex.ui.swap.drawer.SwapFutureSettingMenuFragment
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.menu.liquidation.v2.SwapLiquidationActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.okex.util.StrategyInfo
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.okex.wiget.drawer.DrawerType
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements DrawerController.Callback2 so the host activity can ask this fragment for its start
 * drawer. CoroutineScope is delegated to MainScope, so coroutines launched here (the red envelope
 * shake and load) run on the main thread until onDestroy calls cancel().
 */
class FuturesPageFragment : LazyFragment(), DrawerController.Callback2, CoroutineScope by MainScope() {


    /**
     * Only a start drawer is offered, whatever the page tag; the end-drawer callbacks below return
     * null and do nothing.
     */
    override fun hasStartDrawer(pageTag: String): Boolean = true
    override fun hasEndDrawer(pageTag: String): Boolean = false

    /**
     * Picks the drawer from the selected tab, not from pageTag: tab 0 gives the delivery settings
     * menu and any other position gives the swap menu. The fragment is added with the system type
     * as its tag, which onDestroyStartDrawer later looks up by pageTag, so these strings must
     * match the keys registered in initView. commitAllowingStateLoss lets the transaction run even
     * after state has been saved.
     */
    override fun onCreateStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient? {
        val drawerFragment = if (currentSelectedSystemType == "delivery_futures") {
            FutureSettingMenuFragment.newInstance(getString(R.string.futures_delivery))
        } else {
            SwapFutureSettingMenuFragment.newInstance(getString(R.string.swap_futures))
        }
        fm.beginTransaction()
                .replace(container.id, drawerFragment, currentSelectedSystemType)
                .commitAllowingStateLoss()
        return drawerFragment
    }

    /**
     * Removes the drawer fragment added under this tag; if none is found, nothing happens.
     */
    override fun onDestroyStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
        fm.findFragmentByTag(pageTag)?.let { fragment ->
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun onCreateEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient? {
        //不需要处理
        return null
    }

    override fun onDestroyEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
        //不需要处理
    }

    private companion object

    /**
     * Set to the host activity only when it implements DrawerController. Every use goes through
     * ?., so without such a host all drawer calls become no-ops.
     */
    private var drawerCallback: DrawerController? = null

    /**
     * The Activity overload covers platform versions that call only that variant. Where both
     * overloads are called, the same assignment simply repeats.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is DrawerController) {
            this.drawerCallback = activity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is DrawerController) {
            this.drawerCallback = context
        }
    }

    override val layoutId = R.layout.fg_futures_page

    private val appbar: AppBarView by bindView(R.id.appbar)
    val tabType: TabLayout by bindView(R.id.tab_type)
    private val mMore: ImageView by bindView(R.id.more)
    private val ivSearchPage: ImageView by bindView(R.id.iv_search_page)
    private val ivRedPack: ImageView by bindView(R.id.iv_position_redpack)
    private val mViewPager: ViewPager by bindView(R.id.vp_futures_page)
    /**
     * Created on first access in initTabs or onVisible, after the view exists; it gets the child
     * fragment manager, so the pages are nested in this fragment.
     */
    private val mAdapter by lazy {
        FuturesTabPageAdapter(childFragmentManager, this)
    }
    private val bindObj = Object()
    /**
     * Tab titles in display order, index 0 delivery and index 1 swap. initTabs may remove the swap
     * entry, leaving size 1, and onChangePage branches on that.
     */
    private val tabs = ArrayList<String>()
    private var drawerItem = ArrayList<Any>()
    /**
     * Guards initTabs so that tabs, listeners and the route subscription are set up once, on the
     * first onVisible, and not on every return to the page.
     */
    private var justOnce = true
    /**
     * Only fills the titles and registers with the drawer controller; the pager and the tab layout
     * are set up later in initTabs.
     */
    override fun initView(view: View, bundle: Bundle?) {
        tabs.add(resources.getString(R.string.futures_delivery))
        tabs.add(resources.getString(R.string.swap_futures))
        // Any earlier subscription is disposed before subscribing again, so a repeated initView
        // does not leave two live subscriptions.
        futuresChangeDisposable?.dispose()
        futuresChangeDisposable = RxBus.observe("futures_change").subscribe {
        }
        swapChangeDisposable?.dispose()
        swapChangeDisposable = RxBus.observe("swap_change").subscribe {
        }
        // Both keys are registered because this fragment's drawer switches between them with the
        // selected tab; onDestroy unregisters the same two.
        drawerCallback?.registerCallback("delivery_futures", this)
        drawerCallback?.registerCallback("swap_futures", this)
    }

    private var routeDisposable: Disposable? = null
    private var futuresChangeDisposable: Disposable? = null
    private var swapChangeDisposable: Disposable? = null

    private fun initTabs() {
        // Reads the swap switch from StrategyInfo.map. An empty map or any exception while parsing
        // yields null, which leaves both tabs in place.
        val swapInfo = try {
            if (!StrategyInfo.map.isEmpty()) {
                JSON.parseObject(StrategyInfo.map["swap"].toString(), SwapSwitchSubBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only the exact string "1" hides swap. The removal must come before the tab loop below,
        // so that no swap tab is created.
        if ("1" == swapInfo?.isHidden()) {
            tabs.removeAt(1)
        }

        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // On each page change, hides the keyboard and tells listeners to drop input focus.
            override fun onPageSelected(p0: Int) {
                hideSoft(OKexApp.getApplication(), view)
                RxBus.post("event_futures_clear_focus")
            }
        })
        // Each tab gets a custom view tagged with its index, and a click on that view selects the
        // tab at that index. The selection then moves the pager through onTabSelected. Example:
        // the second view carries tag 1, so a click selects tab 1 and the pager shows page 1.
        tabs.forEachIndexed { index, name ->
            val tab = tabType.newTab()
            val customView = activity.layoutInflater.inflate(R.layout.fg_market_button, null)
            customView.tag = index
            tab.customView = customView
            tab.customView?.setOnClickListener {
                val index = it.tag as Int
                tabType.getTabAt(index)?.select()
            }
            val tv = customView.findViewById<TextView>(R.id.market_btn).apply {
                text = name

            }
            // The first tab gets the left-rounded background and every later tab the right-rounded
            // one, so the two tabs look like one segmented button.
            when (index) {
                0 -> tv.setBackgroundResource(R.drawable.bg_btn_radius_4_left)
                else -> tv.setBackgroundResource(R.drawable.bg_btn_radius_4_right)
            }
            tabType.addTab(tab)
        }
        // Keeps the tab indicator in step with swipes. Together with onTabSelected below, this
        // links pager and tabs in both directions.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabType))
        ivRedPack.setOnClickListener {
            // The page address is built from the configured API base URL; guests are sent to login
            // instead of the web page.
            val url = "${getConfigValue<String>("KEY_OKEX_API_URL")}/activity/openRedEnvelopeIndex"
            if (AccountManager.getInstance().isLoggedIn()) {
                ORouter.create(this@FuturesPageFragment.activity).put("url", url).put("special", true).put("share", true).nav("web")
            } else {
                ORouter.create(this@FuturesPageFragment.activity).nav("login")
            }
        }
        tabType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Moves the pager first, then tells the drawer controller which system type now owns
            // the drawer, so the next drawer built in onCreateStartDrawer matches the tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager.currentItem = tab.position
                drawerCallback?.selectPage2(currentSelectedSystemType)
            }
        })
        // Route changes from elsewhere arrive as ChangePageEvent. This subscription is made once,
        // because initTabs runs once, and is disposed in onDestroy.
        routeDisposable =
                RxBus.observe(ChangePageEvent::class.java).subscribe {
                    onChangePage(it)
                }
    }


    private fun onChangePage(event: ChangePageEvent) {
        // With a single tab, every route opens page 0. Delivery position and order routes open
        // those views; every other route, including swap routes and unknown urls, opens futures
        // trade. With two tabs, an unmatched url changes nothing.
        if (tabs.size == 1) {
            mViewPager.setCurrentItem(0, false)
            RxBus.post(FuturesTradeTypeEvent(when (event.url) {
                "main/futures/position" -> "futures_position"
                "main/futures/order" -> "futures_order"
                else -> "futures_trade"
            }))
        } else
            when (event.url) {
                "main/futures/position" -> {
                    // The pager moves without animation before the event is posted, so the target
                    // page is already selected when the event goes out.
                    mViewPager.setCurrentItem(0, false)
                    RxBus.post(FuturesTradeTypeEvent("futures_position"))
                }
                "main/futures/trade" -> {
                    mViewPager.setCurrentItem(0, false)
                    RxBus.post(FuturesTradeTypeEvent("futures_trade"))
                }
                "main/futures/order" -> {
                    mViewPager.setCurrentItem(0, false)
                    RxBus.post(FuturesTradeTypeEvent("futures_order"))
                }
                "main/futures/swap/order" -> {
                    // Swap routes use page index 1, which exists only in this two-tab branch.
                    mViewPager.setCurrentItem(1, false)
                    RxBus.post(FuturesTradeTypeEvent("swap_order"))
                }
                "main/futures/swap/trade" -> {
                    mViewPager.setCurrentItem(1, false)
                    RxBus.post(FuturesTradeTypeEvent("swap_trade"))

                }
                "main/futures/swap/position" -> {
                    mViewPager.setCurrentItem(1, false)
                    RxBus.post(FuturesTradeTypeEvent("swap_position"))
                }
            }

    }

    /**
     * The more button opens the start drawer, and onCreateStartDrawer picks its content from the
     * selected tab.
     */
    override fun setListener() {
        mMore.setOnClickListener {
            drawerCallback?.openDrawer(Gravity.START, true)
        }
        ivSearchPage.setOnClickListener {
            ORouter.create(this@FuturesPageFragment.activity).put("origin", 1).nav("currency_search")
        }
    }

    /**
     * Maps the tab position to a system-type key. Position 0 is delivery; any other position is
     * swap, including -1 when no tab is selected yet.
     */
    private val currentSelectedSystemType: String
        get() {
            return if (tabType.selectedTabPosition == 0) {
                "delivery_futures"
            } else {
                "swap_futures"
            }
        }


    /**
     * Dismissed after each handled drawer click and in onDestroy; null means there is nothing to
     * dismiss.
     */
    private var drawerDialog: DrawerMenuDialog? = null
    /**
     * Sends a drawer item to the handler for the selected tab's system type. The getter yields
     * only these two values, so the else branch is not reached.
     */
    fun dispatchDrawerClick(type: DrawerType) {
        when (currentSelectedSystemType) {
            "swap_futures" -> handleSwapClick(type)
            "delivery_futures" -> handleDeliverClick(type)
            else -> return
        }
    }

    /**
     * Each swap item logs a swap_sidebar_click_item event naming the item, then opens its screen;
     * the risk fund item opens without logging. Delivery-only types fall into else and only
     * dismiss the dialog.
     */
    private fun handleSwapClick(type: DrawerType) {
        when (type) {
            DrawerType.SWAP_SETTLE_ACCOUNT -> {//结算
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_SETTLE_ACCOUNT.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("route_swap_settle")
            }
            DrawerType.SWAP_POSITION_INTRO -> {//仓位介绍
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_POSITION_INTRO.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("swap_positions_level")
            }
            DrawerType.SWAP_ACCOUNT_EQUITY -> {//账户权益
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_ACCOUNT_EQUITY.name)
                ORouter.create(this@FuturesPageFragment.activity).put("origin", 4).nav("account_assets")
            }
            DrawerType.SWAP_MARKET_OVERVIEW -> {//行情概览
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_MARKET_OVERVIEW.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("futures_swap_overview")
            }
            DrawerType.SWAP_HISTORY_ORDER -> {//历史委托
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_HISTORY_ORDER.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, SwapFuturesOrderHistoryActivity::class.java)
            }
            DrawerType.SWAP_FUTURES_BILL -> {//账户明细
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_FUTURES_BILL.name)
                // The current symbol and contract id are read from SwapContractHelper at click
                // time, so the bill shows whichever swap contract is current then.
                ORouter.create(this@FuturesPageFragment.activity).put("coin_name", SwapContractHelper.getInstance().getCurrentSymbol()).put("symbol", SwapContractHelper.getInstance().getCurrentContractId()).nav("route_swap_bill")
            }
            DrawerType.SWAP_LIQUIDATION -> {//爆仓记录
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_LIQUIDATION.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, SwapLiquidationActivity::class.java)
            }
            DrawerType.SWAP_FUTURES_SETTING -> {//合约设置
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_FUTURES_SETTING.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, SwapFuturesSettingsActivity::class.java)
            }
            DrawerType.SWAP_KLINE -> {//K线图
                onEvent("swap_sidebar_click_item", "path" to DrawerType.SWAP_KLINE.name)
                // The K line opens only when a current swap contract is found; otherwise the click
                // just dismisses the dialog.
                val contract: SwapFuturesCoinListResp.SwapContractItem? = SwapContractHelper.getInstance().findCurrentContract()
                if (contract != null) {
                    ORouter.create(this@FuturesPageFragment.activity)
                            .putObject("contract", contract).nav("kline")
                }
            }
            DrawerType.SWAP_RISK_FUND -> {
                ORouter.create(this@FuturesPageFragment.activity).nav("swap_risk_fund")
            }
            else -> Unit
        }
        drawerDialog?.dismissAllowingStateLoss()
    }

    /**
     * Mirrors handleSwapClick for delivery items, logging futures_sidebar_click_item; the risk
     * fund item again opens without logging, and swap types fall into else.
     */
    private fun handleDeliverClick(type: DrawerType) {
        when (type) {
            DrawerType.ACCOUNT_EQUITY -> { //账户权益
                onEvent("futures_sidebar_click_item", "path" to DrawerType.ACCOUNT_EQUITY.name)
                ORouter.create(this@FuturesPageFragment.activity).put("origin", 1).nav("account_assets")
            }
            DrawerType.MARKET_OVERVIEW -> { //行情概览
                onEvent("futures_sidebar_click_item", "path" to DrawerType.MARKET_OVERVIEW.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("futures_overview")
            }
            DrawerType.DELIVER_HISTORY -> { //历史交割
                onEvent("futures_sidebar_click_item", "path" to DrawerType.DELIVER_HISTORY.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("futures_delivery_record")
            }
            DrawerType.HISTORY_ORDER -> { //历史委托
                onEvent("futures_sidebar_click_item", "path" to DrawerType.HISTORY_ORDER.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, FuturesOrderHistoryActivity::class.java)
            }
            DrawerType.FUTURES_BILL -> { //合约账单
                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_BILL.name)
                // The bill always opens with the fixed symbol f_usd_btc, not with the current
                // contract.
                ORouter.create(this@FuturesPageFragment.activity).put("symbol", "f_usd_btc").nav("futures_bill")
            }
            DrawerType.LIQUIDATION -> { //爆仓记录
                onEvent("futures_sidebar_click_item", "path" to DrawerType.LIQUIDATION.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, LiquidationActivity::class.java)
            }
            DrawerType.FUTURES_SETTING -> { //合约设置
                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_SETTING.name)
                KtxIntentUtils.startActivity(this@FuturesPageFragment.activity, FuturesSettingsActivity::class.java)
            }
            DrawerType.KLINE -> { //K线图
                onEvent("futures_sidebar_click_item", "path" to DrawerType.KLINE.name)
                val contract: Contract? = FuturesContractHelper.getInstance().resolveCurrentContract()
                if (contract != null) {
                    ORouter.create(this@FuturesPageFragment.activity)
                            .putObject("contract", contract).nav("kline")
                }
            }
            DrawerType.CALCULATOR -> {// 计算器
                onEvent("futures_sidebar_click_item", "path" to DrawerType.CALCULATOR.name)
                // The current symbol is upper-cased and falls back to BTC when it is empty, so the
                // calculator always receives a symbol.
                var symbol = FuturesContractHelper.getInstance().symbolDesc.toUpperCase()
                if (TextUtils.isEmpty(symbol)) {
                    symbol = "BTC"
                }
                ORouter.create(this@FuturesPageFragment.activity).put("symbol", symbol).nav("futures_calculator")
            }
            DrawerType.RISK_FUND -> {
                ORouter.create(this@FuturesPageFragment.activity).nav("futures_risk_fund")
            }
            DrawerType.FUTURES_POSITION_INTRO -> {
                onEvent("futures_sidebar_click_item", "path" to DrawerType.FUTURES_POSITION_INTRO.name)
                ORouter.create(this@FuturesPageFragment.activity).nav("futures_positions_level")
            }
            else -> Unit
        }

        // Runs after every type, matched or not.
        drawerDialog?.dismissAllowingStateLoss()
    }

    /** The red envelope icon of the title bar; loadRedPack shows or hides it. */
    val redPackIcon: ImageView
        get() = ivRedPack

    /** Shakes the red envelope icon when it shows. */
    fun refreshRedPack() {
        startAnim()
    }

    /**
     * Built once, on first use. It rotates 0 to -30 in 50 ms, then swings -30 to 30 with two
     * reversed repeats (to 30, back to -30, to 30 again, 300 ms), then 30 back to 0 in 50 ms. One
     * run lasts about 400 ms.
     */
    private val mRedPackAnimation: AnimatorSet  by lazy {
        val rotationAnimator1 = ObjectAnimator.ofFloat(ivRedPack, "rotation", 0f, -30f)
        rotationAnimator1.duration = 50
        rotationAnimator1.interpolator = AccelerateDecelerateInterpolator()
        rotationAnimator1.setEvaluator(FloatEvaluator())

        val rotationAnimator2 = ObjectAnimator.ofFloat(ivRedPack, "rotation", -30f, 30f)
        rotationAnimator2.duration = 100
        rotationAnimator2.interpolator = AccelerateDecelerateInterpolator()
        rotationAnimator2.setEvaluator(FloatEvaluator())
        rotationAnimator2.repeatCount = 2
        rotationAnimator2.repeatMode = ValueAnimator.REVERSE

        val rotationAnimator3 = ObjectAnimator.ofFloat(ivRedPack, "rotation", 30f, 0f)
        rotationAnimator3.duration = 50
        rotationAnimator3.interpolator = AccelerateDecelerateInterpolator()
        rotationAnimator3.setEvaluator(FloatEvaluator())


        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(rotationAnimator1, rotationAnimator2, rotationAnimator3)
        animatorSet
    }



    /**
     * Shakes twice, the second start 700 ms after the first; a run lasts about 400 ms, so the two
     * shakes are about 300 ms apart. Visibility is checked once at launch, so the second shake
     * runs even if the icon is hidden during the delay. The job ends with the scope in onDestroy.
     */
    private fun startAnim(): Job {
        return launch {
            if (ivRedPack.visibility == View.VISIBLE) {
                mRedPackAnimation.start()
                delay(700)
                mRedPackAnimation.start()
            }
        }
    }

    /**
     * Builds the tabs on the first call only. Every call then re-syncs the drawer to the selected
     * tab, connects RequestManager, refreshes the pages and starts the red envelope load.
     */
    override fun onVisible() {
        if (justOnce) {
            justOnce = false
            initTabs()
        }
        drawerCallback?.selectPage2(currentSelectedSystemType)
        RequestManager.getInstance().connect()
        mAdapter.refreshPages()
        // Keeps every page except the current one alive, one less than the adapter's count. With a
        // single page this is 0, which ViewPager raises to its minimum of 1.
        mViewPager.offscreenPageLimit = mAdapter.count - 1
        // loadRedPack runs in the main scope, so onDestroy's cancel() stops it if it is still
        // pending.
        launch {
            loadRedPack()
        }
    }

    /**
     * Gives up the drawer only while this fragment's system type is still the selected page. A
     * page that has taken over the drawer in the meantime is left alone.
     */
    override fun onInvisible() {
        val callback = drawerCallback
        if (callback != null && currentSelectedSystemType == callback.getSelectedPage()) {
            //这个页面控制侧边抽屉的显示和隐藏
            callback.selectPage2(null)
        }
    }


    /**
     * Unregisters the same two keys registered in initView. The dialog is dismissed only while a
     * fragment manager is still attached.
     */
    override fun onDestroy() {
        drawerCallback?.unregisterCallback("delivery_futures")
        drawerCallback?.unregisterCallback("swap_futures")
        if (fragmentManager != null) {
            drawerDialog?.dismissAllowingStateLoss()
            drawerDialog = null
        }
        super.onDestroy()
        // Releases both order managers, disposes all three RxBus subscriptions and cancels the
        // main scope, which stops any pending shake or red envelope load.
        FuturesOrderManager.unBind()
        SwapOrderManager.release()
        routeDisposable?.dispose()
        futuresChangeDisposable?.dispose()
        swapChangeDisposable?.dispose()
        cancel()
    }
}

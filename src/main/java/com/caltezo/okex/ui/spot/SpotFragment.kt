/*
 * Hosts spot trading as a two-page ViewPager (index 0 normal, index 1 margin) kept in step with a
 * two-tab TabLayout that uses custom tab views. Selecting a tab switches the page, saves the index
 * under "spot_tab", sets the search icon's visibility and posts a TradeTypeEvent. A click on the
 * margin tab does not select it; it goes to the presenter, whose view callbacks are
 * showOpenMarginPage, showLoginPage and showSelected. ChangePageEvent URLs pick a page and post
 * trade-mode and symbol events. onVisible refreshes data and listens for socket and account
 * events, onInvisible detaches the presenter, and onDestroy releases the managers; the fragment
 * also supplies the start drawer to DrawerController.
 */
package com.caltezo.okex.ui.spot

import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.DrawerController
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.kyc.KycUtil
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowSpotLeverage
import com.caltezo.okex.config.isShowSpotSearch
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.ui.spot.buysell.event.CoinPairChangedEvent
import com.caltezo.okex.ui.spot.buysell.event.CoinTradeTypeEvent
import com.caltezo.okex.ui.spot.buysell.event.TradeTypeEvent
import com.caltezo.okex.ui.spot.buysell.manager.DepthManager
import com.caltezo.okex.ui.spot.buysell.manager.OrderManager
import com.caltezo.okex.ui.spot.buysell.manager.SpotManager
import com.caltezo.okex.ui.spot.drawer.SpotSettingMenuFragment
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * 币币交易
 */

class SpotFragment : LazyFragment(), DrawerController.Callback2, SpotContract.View {

    override val layoutId = R.layout.fg_spot

    val appbar: AppBarView by bindView(R.id.appbar)
    val tab_type: TabLayout by bindView(R.id.tab_type)

    /**
     * Owner token for the RxBus subscriptions made in initView; SubHelper.unsubscribe(bindObj) in
     * onDestroy ends them. The subscription made in onVisible is bound to this with tag "ws"
     * instead.
     */
    val bindObj = Any()

    private var dialog: OKexDialog? = null

    val view_list: ImageView by bindView(R.id.view_list)
    val iv_search_icon: ImageView by bindView(R.id.iv_search_icon)
    val vp_spot: ViewPager by bindView(R.id.vp_spot)

    /**
     * Built on childFragmentManager, so the pages are nested fragments of this one.
     */
    val adapter: SpotPageAdapter by lazy {
        SpotPageAdapter(childFragmentManager, this)
    }

    /**
     * The order matters: every index check in this class treats position 1 as the margin tab.
     */
    val tabs: ArrayList<String> by lazy {
        arrayListOf<String>(
                resources.getString(R.string.spot_normal),
                resources.getString(R.string.trade_margin)
        )
    }

    val mPresenter: SpotContract.Presenter = SpotPresenter()

    private var mDrawerController: DrawerController? = null

    /**
     * Both attach overloads store the host as the drawer controller only if it implements
     * DrawerController. Otherwise mDrawerController stays null and every drawer call below is
     * skipped through ?.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is DrawerController) {
            mDrawerController = activity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is DrawerController) {
            mDrawerController = context
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        appbar.setBackImageVisible(View.GONE)
        appbar.setTitle(getString(R.string.spot_trading))
        vp_spot.adapter = adapter
        vp_spot.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Any page change hides the keyboard and posts a clear-focus event, so an input on the
            // page being left does not keep focus.
            override fun onPageSelected(position: Int) {
                hideSoft(OKexApp.getApplication(), this@SpotFragment.view)
                RxBus.post("event_spot_clear_focus")
            }
        })

        //初始化TabLayout

        tabs.mapIndexed { index, it ->
            val tab = tab_type.newTab()
            // Inflated with no parent; the tab supplies the layout params once the view is set as
            // its customView.
            val view = activity.layoutInflater.inflate(R.layout.spot_tab_button, null)
            view.tag = index
            tab.customView = view
            // This click listener replaces the tab's default click handling. Tag 1 (margin) is not
            // selected here; judgeMargin decides. Tag 0 selects itself directly.
            tab.customView?.setOnClickListener {

                if (it.tag as Int == 1) {
                    mPresenter.judgeMargin()
                } else {
                    tab_type.getTabAt(it.tag as Int)?.select()
                }
            }
            val button = view.findViewById<TextView>(R.id.market_btn)
            button.text = it
            if (index == 0) {
                button.setBackgroundResource(R.drawable.bg_btn_radius_4_left)
            } else {
                button.setBackgroundResource(R.drawable.bg_btn_radius_4_right)
            }
            tab_type.addTab(tab)
        }
        // Swipes move the tab indicator through this listener, and onTabSelected below moves the
        // pager, which keeps tabs and pages in sync both ways.
        vp_spot.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_type))
        tab_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The page switches without animation. The search icon is hidden only on the
                // margin tab when search is not enabled, and TradeTypeEvent gets "2" for margin
                // and "1" otherwise.
                vp_spot.setCurrentItem(tab?.position!!, false)
                SPUtils.put("spot_tab", tab.position)
                iv_search_icon.visibility = if (tab.position == 1 && !this@SpotFragment.isShowSpotSearch()) View.GONE else View.VISIBLE
                RxBus.post(TradeTypeEvent(if (tab.position == 1) "2" else "1"))
            }

        })
        // Pages are refreshed before the saved tab is selected, so the selected page already
        // exists.
        adapter.refreshPages()
        // Restores the last tab, with fallbacks: a saved 1 while logged out gives 0, and a saved 3
        // with two tabs also gives 0.
        var position = SPUtils.getInt("spot_tab", 0)
        //未登录时默认选中第一个选项卡
        if (position > tab_type.tabCount - 1 || !AccountManager.getInstance().isLoggedIn) {
            position = 0
        }
        tab_type.getTabAt(position)?.select()
        RxBus.observe(ChangePageEvent::class.java).subscribe(object : RxBus.EventCallback<ChangePageEvent>(bindObj) {
            override fun onEvent(event: ChangePageEvent) {
                //处理页面跳转信息
                route(event)
            }

        })

        // Any login, logout or account change forces the normal tab.
        RxBus.observe("ev_account_login", "ev_account_logout", "ev_account_change").subscribe(object : RxBus.EventCallback<String>(bindObj) {
            override fun onEvent(msg: String) {
                tab_type.getTabAt(0)?.select()
            }

        })
        view_list.setOnClickListener {
            mDrawerController?.openDrawer(Gravity.START, true)
        }

        mPresenter.init(this)
        iv_search_icon.setOnClickListener {
            ORouter.create(activity).put("origin", 0).nav("currency_search")
        }
        // Registered under the key "spot", which must match the key passed to unregisterCallback
        // in onDestroy.
        mDrawerController?.registerCallback("spot", this)
    }

    override fun showOpenMarginPage() {
        ORouter.create(activity).nav("open_leverage")
    }

    /**
     * token, buy and sell go to page 0 with system type "1", and buy or sell also write tradeMode
     * "0" or "1" into the bundle first. leverage goes to page 1 with type "2". Any other URL is
     * ignored.
     */
    private fun route(event: ChangePageEvent) {
        when (event.url) {
            "main/spot/token" -> {
                vp_spot.setCurrentItem(0, false)
                postSymbol(event, "1")
            }
            "main/spot/buy" -> {
                vp_spot.setCurrentItem(0, false)
                event.bundle.putString("tradeMode", "0")
                postSymbol(event, "1")
            }
            "main/spot/sell" -> {
                vp_spot.setCurrentItem(0, false)
                event.bundle.putString("tradeMode", "1")
                postSymbol(event, "1")
            }
            "main/spot/leverage" -> {
                vp_spot.setCurrentItem(1, false)
                postSymbol(event, "2")
            }
        }

    }

    //发送交易类型和交易对event
    private fun postSymbol(event: ChangePageEvent, systemType: String) {
        // tradeMode "0" posts trade type 1 and "1" posts 2; a missing or other value posts
        // nothing. For example, "main/spot/sell" gives CoinTradeTypeEvent("1", 2).
        event.bundle.getString("tradeMode")?.run {
            when (this) {
                "0" -> {
                    RxBus.post(CoinTradeTypeEvent(systemType, 1))
                }
                "1" -> {
                    RxBus.post(CoinTradeTypeEvent(systemType, 2))
                }
            }
        }
        // A null or empty symbol stops here, after the trade-type event has already been posted,
        // so no pair change is sent.
        if (event.bundle.getString("symbol")?.isEmpty() != false) return
        val symbol = event.bundle.getString("symbol")
        RxBus.post(CoinPairChangedEvent(symbol, 1, systemType))
    }

    override fun showSelected(position: Int) {
        vp_spot.setCurrentItem(position, false)
    }

    override fun dismissDialog() {
        // Errors from dismissing are printed and swallowed, so onDestroy carries on with its
        // teardown.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onVisible() {
        adapter.refreshPages()
        // Keeps every page alive off screen: with 2 pages the limit is 1.
        vp_spot.offscreenPageLimit = adapter.count - 1
        CoinPairManager.forceReLoad()
        checkShowLeverage()
        mPresenter.attachView()
        mDrawerController?.selectPage2("spot")
        // Subscribes on every visible call. On socket open, orders are refreshed only when logged
        // in, while spot data is always refreshed. An account change refreshes only spot data.
        RxBus.observe("ev_ws_open_v2", "ev_account_change")
                .subscribe(object : RxBus.EventCallback<String>(this, "ws") {
                    override fun onEvent(data: String?) {
                        when (data) {
                            "ev_ws_open_v2" -> {
                                if (AccountManager.getInstance().isLoggedIn) {
                                    OrderManager.forceRefresh()
                                }
                                SpotManager.refresh()
                            }
                            "ev_account_change" -> {
                                SpotManager.refresh()
                            }
                        }
                    }
                })
    }

    override fun onInvisible() {
        mPresenter.detachView()
        // Clears the drawer's page only if "spot" is still selected, so a page shown since then
        // keeps its selection.
        if (mDrawerController != null && "spot" == mDrawerController?.getSelectedPage()) {
            mDrawerController?.selectPage2(null)
        }
    }

    override fun onDestroy() {
        mDrawerController?.unregisterCallback("spot")
        dismissDialog()
        SubHelper.unsubscribe(bindObj)
        DepthManager.clearCallbacks()
        SpotManager.release()
        OrderManager.unBind()
        KycUtil.release()
        mPresenter.release()
        // Parent teardown runs last, after the drawer callback, subscriptions, dialog and managers
        // are released.
        super.onDestroy()
    }

    override fun showLoginPage() {
        ORouter.create(activity).nav("login")
    }

    private fun checkShowLeverage() {
        // The answer comes back through a callback. When leverage is shown, the tabs replace the
        // title. When it is hidden, the title shows, the tabs are gone and the pager is forced
        // back to the normal page.
        AppConfig2.isShowSpotLeverage {
            if (it) {
                appbar.titleVisible = View.GONE
                tab_type.visibility = View.VISIBLE
            } else {
                appbar.titleVisible = View.VISIBLE
                tab_type.visibility = View.GONE
                vp_spot.currentItem = 0
            }
        }
    }

    /**
     * Fragment tag used both to add the drawer menu and to find it again for removal.
     */
    private val mStartDrawerTag = SpotSettingMenuFragment::class.java.simpleName

    /**
     * Only a start drawer is offered; the end-drawer methods return null or do nothing.
     */
    override fun hasEndDrawer(pageTag: String): Boolean {

        return false
    }

    override fun hasStartDrawer(pageTag: String): Boolean {

        return true
    }

    override fun onCreateStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient? {
        // Passes "2" when the margin tab is selected and "1" otherwise, the same codes as
        // TradeTypeEvent. commitAllowingStateLoss lets the swap run even after state has been
        // saved.
        val drawerSpotSettingMenuFragment = SpotSettingMenuFragment.newInstance(if (tab_type != null && tab_type.selectedTabPosition == 1) "2" else "1")
        fm.beginTransaction().replace(container.id, drawerSpotSettingMenuFragment, mStartDrawerTag).commitAllowingStateLoss()
        return drawerSpotSettingMenuFragment
    }

    override fun onDestroyStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
        (fm.findFragmentByTag(mStartDrawerTag))?.run {
            fm.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onCreateEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient? {
        return null
    }

    override fun onDestroyEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
    }

    companion object

}

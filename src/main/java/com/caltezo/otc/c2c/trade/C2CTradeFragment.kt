/*
 * Hosts the fiat tab and links it to the host's DrawerController, to the shared pair in C2CConfig
 * and to RxBus events. When the host activity is a DrawerController, initView registers this
 * fragment under PAGE_TAG; the controller then asks it to create and destroy the start and end
 * drawer fragments. Each time the tab is shown, it selects itself in the controller, asks
 * C2CCoinsManager to load the pairs and reloads the count of open orders. Every EVENT_COIN_CHANGE
 * redraws the picker and fetches the index ticker again. All RxBus subscriptions are keyed on
 * bindObj and dropped in onDestroy, together with the drawer registration.
 */
package com.caltezo.otc.c2c.trade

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
import com.caltezo.core.base.DrawerController
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.NewIndexTickerReq
import com.caltezo.otc.b2c.bean.NewIndexTickerResp
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.ui.trade.C2CTradeModel
import com.caltezo.otc.c2c.ui.trade.view.TradeOrderFilterView
import com.caltezo.otc.common.wiget.C2CCoinPairSelectView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * The fiat tab of the main screen: the pair picker with the pair's index price, the filter bar,
 * and the pages buy / sell / my ads. The start drawer holds the C2C menu, the end drawer the
 * filters; the bar opens my orders (with the count of those under way), the chat list and
 * publishing an ad.
 */
class C2CTradeFragment : LazyFragment(), DrawerController.Callback2 {

    companion object {
        const val PAGE_TAG = "fiat"
        /**
         * Positions of the pages in C2CTradePageAdapter: 0 is buy and 2 is my ads, which matches
         * the tab captions set in initView.
         */
        const val PAGE_BUY = 0
        const val PAGE_MY_ADS = 2
    }

    override val layoutId = R.layout.fg_c2c_trade

    private val coinPairSelect: C2CCoinPairSelectView by bindView(R.id.coin_pair_select)
    private val filterView: TradeOrderFilterView by bindView(R.id.filter_view)
    private val tabType: TabLayout by bindView(R.id.tab_type)
    private val vpTrade: ViewPager by bindView(R.id.vp_c2c_trade)
    private val ivOrder: ImageView by bindView(R.id.iv_order)
    private val ivChat: ImageView by bindView(R.id.iv_chat)
    private val ivPublish: ImageView by bindView(R.id.iv_publish)
    private val tvOrderCount: TextView by bindView(R.id.tv_order_count)

    /**
     * Stays null when the host is not a DrawerController; every drawer call below is then skipped
     * through the safe call.
     */
    private var mDrawerController: DrawerController? = null
    /**
     * Key under which the RxBus subscriptions are registered, so that SubHelper.unsubscribe can
     * drop all of them together in onDestroy.
     */
    private val bindObj = Any()
    private val mModel = C2CTradeModel()

    /**
     * Both overloads are kept, since which one the platform calls depends on its version; each
     * keeps the host only when it is a DrawerController.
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
        vpTrade.adapter = C2CTradePageAdapter(childFragmentManager, this)
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild the buy,
        // sell or my-ads page.
        vpTrade.offscreenPageLimit = 2
        tabType.setupWithViewPager(vpTrade)
        tabType.getTabAt(0)?.text = getString(R.string.c2c_buy)
        tabType.getTabAt(1)?.text = getString(R.string.c2c_sell)
        tabType.getTabAt(2)?.text = getString(R.string.c2c_my_ads)

        coinPairSelect.setMenuClickListener(View.OnClickListener { mDrawerController?.openDrawer(Gravity.START, true) })
        filterView.setFilterOnClickListener(View.OnClickListener { mDrawerController?.openDrawer(Gravity.END, true) })
        ivOrder.setOnClickListener { ORouter.create(activity).nav("otc_order") }
        ivChat.setOnClickListener { ORouter.create(activity).nav("otc_conversation_list") }
        ivPublish.setOnClickListener { ORouter.create(activity).nav("c2c_publish_order_page") }

        // The event "event_c2c_change_to_buy" shows the buy page and "event_otc_guide" opens the
        // guide. The other two events, an order change and a published ad, both fall to the else
        // branch and show my ads.
        RxBus.observe("event_c2c_change_to_order", "event_c2c_publish_order_success", "event_c2c_change_to_buy", "event_otc_guide")
                .subscribe(object : RxBus.EventCallback<String>(bindObj) {
                    override fun onEvent(event: String) {
                        when (event) {
                            "event_c2c_change_to_buy" -> vpTrade.currentItem = PAGE_BUY
                            "event_otc_guide" -> ORouter.create(activity).nav("c2c_guide")
                            else -> vpTrade.currentItem = PAGE_MY_ADS
                        }
                    }
                })
        RxBus.observe(C2CConfig.EVENT_COIN_CHANGE).subscribe(object : RxBus.EventCallback<String>(bindObj) {
            override fun onEvent(event: String) {
                showSelectedPair()
            }
        })
        // Registration needs the controller that onAttach picked up; it is undone in onDestroy
        // under the same tag.
        mDrawerController?.registerCallback(PAGE_TAG, this)
    }

    override fun onVisible() {
        mDrawerController?.selectPage2(PAGE_TAG)
        // The callback redraws the picker once the pairs are available; showSelectedPair returns
        // early while no pair is selected.
        C2CCoinsManager.loadOtcCoin { showSelectedPair() }
        // Posted on every showing of the tab, without waiting for the pair load above.
        RxBus.post("event_c2c_filter_tradeable_refresh")
        if (C2CConfig.isLogin()) {
            mModel.loadOrderCount {
                // Counts above 99 are capped in the text, so 150 shows as "99+", and a count of 0
                // hides the badge.
                tvOrderCount.text = if (it.newOrderCount > 99) "99+" else it.newOrderCount.toString()
                tvOrderCount.visibility = if (it.newOrderCount > 0) View.VISIBLE else View.GONE
            }
        } else {
            tvOrderCount.visibility = View.GONE
        }
    }

    override fun onInvisible() {
        mModel.release()
        // The drawer page is cleared only if it is still this tab, so a tab that has already
        // selected itself is not reset.
        if (PAGE_TAG == mDrawerController?.getSelectedPage()) {
            mDrawerController?.selectPage2(null)
        }
    }

    override fun onDestroy() {
        mDrawerController?.unregisterCallback(PAGE_TAG)
        // Drops the RxBus subscriptions made in initView, which stay active while the tab is
        // hidden.
        SubHelper.unsubscribe(bindObj)
        super.onDestroy()
    }

    private fun showSelectedPair() {
        // Nothing is drawn or fetched until C2CConfig holds both a fiat and a coin.
        if (!C2CConfig.isLoaded()) {
            return
        }
        coinPairSelect.setOtcCoin(C2CConfig.getOtcCoin())
        // The old ticker is cleared before the request, so a failed or empty reply leaves no price
        // from the previous pair.
        coinPairSelect.resetTicker()
        RequestManager.createService(C2CApiService::class.java)
                .loadNewIndexTicker(NewIndexTickerReq(C2CConfig.getDigitalCurrency(), C2CConfig.getLegalCurrency()))
                .subscribe(object : BaseHttpCallback<BaseResp<NewIndexTickerResp>>(this) {
                    override fun onResponse(resp: BaseResp<NewIndexTickerResp>?): Boolean {
                        // Only a successful reply with valid data sets the ticker; any other reply
                        // clears it.
                        coinPairSelect.setOtcTicker(if (resp?.isSucceedAndDataValid() == true) resp.data else null)
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        coinPairSelect.setOtcTicker(null)
                        return false
                    }
                })
    }

    /** Called by the buy page: the hint that ads the user cannot take are hidden, with the best price. */
    fun setFilterHint(visible: Boolean, text: String, price: String) {
        filterView.setFilterHint(visible, text, price)
    }

    fun hideFilterHint() {
        filterView.hideFilterHint()
    }

    override fun hasStartDrawer(pageTag: String): Boolean = true

    override fun hasEndDrawer(pageTag: String): Boolean = true

    override fun onCreateStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient {
        val fragment = C2CSettingMenuFragment.newInstance(null)
        // The tag is "<pageTag>-start", which is how onDestroyStartDrawer finds the fragment again
        // to remove it.
        fm.beginTransaction().replace(container.id, fragment, "$pageTag-start").commitAllowingStateLoss()
        return fragment
    }

    override fun onDestroyStartDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
        fm.findFragmentByTag("$pageTag-start")?.let { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    override fun onCreateEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager): DrawerController.DrawerClient {
        // The end drawer holds the filter fragment under the tag "<pageTag>-end", which
        // onDestroyEndDrawer uses to remove it.
        val fragment = C2COrderFilterFragment.newInstance(null)
        fm.beginTransaction().replace(container.id, fragment, "$pageTag-end").commitAllowingStateLoss()
        return fragment
    }

    override fun onDestroyEndDrawer(pageTag: String, container: ViewGroup, fm: FragmentManager) {
        fm.findFragmentByTag("$pageTag-end")?.let { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
    }
}

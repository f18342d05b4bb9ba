/*
 * Hosts a tabbed ViewPager of swap pages whose tab and indicator colors follow the selected page,
 * and hands page choices to a presenter that calls back through the view contract. Every page
 * change, and most trade-type events from RxBus, flow into the presenter; the trade event instead
 * switches straight to the first page. Lifecycle order matters: initView binds adapter, tabs and
 * listener and initializes the presenter, onVisible connects requests, refreshes pages and
 * attaches the presenter, onInvisible detaches it, and onDestroy releases the dialog, callbacks
 * and event subscription.
 */
package com.caltezo.okex.ui.swap

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.biz.widget.tablayout.OKSlidingTabLayout
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.SwapOrderManager
import com.caltezo.okex.ui.futures.event.FuturesTradeTypeEvent
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SwapFuturesFragment : LazyFragment(), FuturesContract.View {

    override val layoutId = R.layout.fg_swap
    val mTabLayout by bindView<OKSlidingTabLayout>(R.id.tabLayout)
    val mViewPager by bindView<ViewPager>(R.id.vp_futures)
    val mAdapter by lazy { SwapPageAdapter(childFragmentManager, this, mTabLayout) }
    val mPresenter: FuturesContract.Presenter = FuturesPresenter()
    /**
     * One color per page position, indexed by the selected position: page 0 green, page 1 red,
     * pages 2 and 3 blue.
     */
    private val mColors by lazy {
        arrayOf(resources.getColor(R.color.primary_green_color),
                resources.getColor(R.color.primary_red_color),
                resources.getColor(R.color.primary_blue_color),
                resources.getColor(R.color.primary_blue_color))
    }

    private var drawerDialog: DrawerMenuDialog? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {

        mViewPager.adapter = mAdapter
        mTabLayout.setViewPager(mViewPager)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mTabLayout.setSelectedColor(position, mColors[position])
                mTabLayout.setIndicatorColor(mColors[position])

                onEvent("swap_slide_click_item", Pair("code", position.toString()))
                // Hides the soft keyboard and posts a clear-focus event on each page change before
                // the presenter is told.
                hideSoft(OKexApp.getApplication(), getView())
                RxBus.post("event_futures_clear_focus")
                mPresenter.handlePageSelected(position)
            }
        })
        // The presenter is initialized with this view before the event subscription below, so
        // routed events find it ready.
        mPresenter.init(this)

        routeDisposable = RxBus.observe(FuturesTradeTypeEvent::class.java).subscribe(Consumer { t ->
            when (t.tradeType) {
                "swap_order" -> {
                    // Order and position events go through the presenter with page indices 1 and
                    // 2, rather than changing the page directly as the trade event does.
                    mPresenter.handlePageSelected(1)
                }
                "swap_trade" -> {
                    mViewPager.setCurrentItem(0,false)
                }
                "swap_position" ->{
                    mPresenter.handlePageSelected(2)
                }
                else -> {
                }
            }
        })
    }

    companion object {
        fun newInstance(): BaseFragment = SwapFuturesFragment()
    }

    private var routeDisposable: Disposable? = null
    private var dialog: OKexDialog? = null

    /**
     * Does nothing when msg is null or empty; otherwise the listener passed with the login label
     * dismisses the dialog and then runs function, even if dismissing threw.
     */
    override fun showNeedLoginDialog(msg: String?, function: () -> Unit) {
        if (!msg.isNullOrEmpty()) {
            dialog = OKexDialog(activity).showConfirmDialog("", msg,
                    activity.resources.getString(R.string.cancel),
                    activity.resources.getString(R.string.login), View.OnClickListener {
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                function()
            })
        }
    }

    override fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showLoginPage() {
        ORouter.create(activity).nav("login")
    }

    /**
     * Animates only between adjacent pages: from page 0 to 1 the diff is 1, so it scrolls
     * smoothly, while from page 0 to 2 the diff is 2, so it jumps.
     */
    override fun showSelected(position: Int) {
        val current = mViewPager.currentItem
        val diff = Math.abs(current - position)
        val useDefaultScroll = diff <= 1
        mViewPager.setCurrentItem(position, useDefaultScroll)
    }

    override fun onVisible() {
        RequestManager.getInstance().connect()
        mAdapter.updateData()
        // Keeps every other page alive offscreen; for example, four pages give a limit of 3.
        mViewPager.offscreenPageLimit = mAdapter.count - 1
        mPresenter.attachView()
    }

    override fun onInvisible() {
        mPresenter.detachView()
    }

    override fun onDestroy() {
        drawerDialog?.dismiss()
        drawerDialog=null
        super.onDestroy()
        SwapOrderManager.clearCallbacks()
        // Disposing the subscription stops trade-type events from reaching the presenter and pager
        // of a destroyed fragment.
        routeDisposable?.dispose()
    }

}

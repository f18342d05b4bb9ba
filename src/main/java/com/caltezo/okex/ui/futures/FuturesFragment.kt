/*
 * Shows the futures screen as a tabbed ViewPager. Each page change recolors the tab strip, logs an
 * event, hides the keyboard, clears focus through RxBus and passes the position to the presenter.
 * The presenter answers through the View callbacks, either moving the pager with showSelected or
 * asking for login. Route events from RxBus map trade types to pages. The presenter stays attached
 * only while the fragment is visible, and onDestroy releases the RxBus subscription and the order
 * manager.
 */
package com.caltezo.okex.ui.futures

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
import com.caltezo.okex.ui.futures.event.FuturesTradeTypeEvent
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

class FuturesFragment : LazyFragment(), FuturesContract.View {

    private val mPresenter: FuturesContract.Presenter = FuturesPresenter()

    private var drawerDialog: DrawerMenuDialog? = null

    private var dialog: OKexDialog? = null

    private var mRouteDisposable: Disposable? = null

    override val layoutId = R.layout.fg_futures

    val mViewPager: ViewPager by bindView(R.id.vp_futures)

    private val mTabLayout: OKSlidingTabLayout by bindView(R.id.tabLayout)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mViewPager.adapter = mAdapter
        mTabLayout.setViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // mColors has four entries, so this covers positions 0 to 3: page 0 is green, page
                // 1 is red, and pages 2 and 3 are blue.
                mTabLayout.setSelectedColor(position, mColors[position])
                mTabLayout.setIndicatorColor(mColors[position])
                onEvent("futures_slide_click_item", "code" to position.toString())
                hideSoft(OKexApp.getApplication(), getView())
                RxBus.post("event_futures_clear_focus")
                mPresenter.handlePageSelected(position)
            }
        })

        // init runs once here, but the view is attached only in onVisible and detached in
        // onInvisible.
        mPresenter.init(this)
        mRouteDisposable = RxBus.observe(FuturesTradeTypeEvent::class.java)
                .subscribe { event ->
                    when (event.tradeType) {
                        "futures_order" -> mPresenter.handlePageSelected(1)
                        "futures_trade" -> mViewPager.setCurrentItem(0, false)
                        "futures_position" -> mPresenter.handlePageSelected(2)
                    }
                }
    }

    override fun showNeedLoginDialog(text: String?, function: () -> Unit) {
        // For null or empty text no dialog appears, and function never runs.
        if (!(text.isNullOrEmpty())) {
            dialog = OKexDialog(activity).showConfirmDialog("", text,
                    activity.resources.getString(R.string.cancel),
                    activity.resources.getString(R.string.login),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Any failure to dismiss is only printed, so function still runs
                            // afterwards.
                            try {
                                dialog?.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            function()
                        }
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

    override fun showSelected(position: Int) {
        // Moves to an adjacent page animate, while longer jumps do not. For example, from page 0,
        // a move to 1 scrolls smoothly, but a move to 3 (a difference of 3) jumps.
        val smoothScroll = Math.abs(mViewPager.currentItem - position) <= 1
        mViewPager.setCurrentItem(position, smoothScroll)
    }

    /**
     * The adapter is built lazily on its first use in initView, and by then mTabLayout is already
     * bound.
     */
    val mAdapter: FuturesPageAdapter by lazy {
        FuturesPageAdapter(childFragmentManager, this, mTabLayout)
    }

    override fun onVisible() {
        RequestManager.getInstance().connect()
        mAdapter.updateData()
        // Keeps every page except the current one loaded offscreen. With four pages the limit is
        // 3, and it is read after updateData has refreshed the count.
        mViewPager.offscreenPageLimit = mAdapter.count - 1
        mPresenter.attachView()
    }

    override fun onInvisible() {
        mPresenter.detachView()
    }

    companion object {

        fun newInstance(): BaseFragment {
            return FuturesFragment()
        }
    }

    private val mColors: Array<Int> by lazy {
        arrayOf(
                resources.getColor(R.color.primary_green_color),
                resources.getColor(R.color.primary_red_color),
                resources.getColor(R.color.primary_blue_color),
                resources.getColor(R.color.primary_blue_color)
        )
    }

    override fun onDestroy() {
        drawerDialog?.dismiss()
        drawerDialog = null
        // FuturesOrderManager.release and the disposal of the route subscription both come after
        // super.onDestroy.
        super.onDestroy()
        //置空之前存储的回调
        FuturesOrderManager.release()
        mRouteDisposable?.dispose()
    }
}

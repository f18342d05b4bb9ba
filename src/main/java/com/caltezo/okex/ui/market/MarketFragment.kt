/*
 * Shows a market quote screen made of an optional app bar, a tab indicator and a pager whose pages
 * come from MarketPageAdapter. initView reads the type from the arguments before anything touches
 * the lazy adapter, hands that type to the presenter, and links the tabs and the pager in both
 * directions. setTabPages receives symbol lists. For type 0 it puts an optional tab first and may
 * add a futures tab last. It rebuilds the tabs and pages only when the list of titles has changed.
 */
package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.orouter.ORouter

/**
 * 行情页面
 *
 * @property layoutId Int
 */
class MarketFragment : BaseMvpFragment<MarketContract.View, MarketContract.Presenter>(), MarketContract.View {


    override fun getPresenter(): MarketContract.Presenter {
        return MarketPresenter()
    }

    override val layoutId = R.layout.fg_market

    private var type = 0
    /**
     * Titles currently shown, used to skip rebuilding when a new list has the same titles.
     */
    private val mTabs = ArrayList<String>()

    private var appbarTitle: String = ""
    val market_appbar: AppBarView by ViewFinder.bindView(this, R.id.market_appbar)
    val tab_indicator: TabIndicatorView by ViewFinder.bindView(this, R.id.tab_indicator)
    val vp_market: ViewPager by ViewFinder.bindView(this, R.id.vp_market)


    /**
     * Built on first access with the current type, so it must not be read before initView sets
     * type, or it keeps type 0 for good.
     */
    val adapter by lazy {
        MarketPageAdapter(childFragmentManager, this, type, vp_market)
    }

    fun getType(): Int {
        return type
    }

    /**
     * Depends on the adapter already holding data from setTabPages for the current page.
     */
    fun getSymbol(): String {
        return adapter.getData(vp_market.currentItem).symbol
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        type = arguments.getInt("param_type", 0)

        initAppBar()

        mPresenter.setType(type)

        vp_market.adapter = adapter
        vp_market.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_indicator))
        tab_indicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Switches page without animation; the !! throws if a null tab is passed.
            override fun onTabSelected(tab: TabLayout.Tab?) = vp_market.setCurrentItem(tab!!.position, false)

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun initAppBar() {
        // A missing or empty title hides the app bar. Otherwise its sub action opens
        // currency_search with origin 0 and mode 1.
        appbarTitle = arguments.getString("param_appbar_title", "")
        if (TextUtils.isEmpty(appbarTitle)) {
            market_appbar.visibility = View.GONE
        } else {
            market_appbar.setTitle(appbarTitle)
            market_appbar.visibility = View.VISIBLE
            market_appbar.setSubDoListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ORouter.create(activity)
                            .put("origin", 0)
                            .put("mode", 1)
                            .nav("currency_search")
                }
            })
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Passes the hidden state on to the adapter as well.
        adapter.onInvisible()
    }

    override fun setTabPages(quoteList: ArrayList<MarketBean.MSymbol>) {
        // An empty list is ignored, so the existing tabs stay.
        if (quoteList.size != 0) {
            val tabList: ArrayList<String> = ArrayList()
            // The extra tabs are inserted into the passed list itself, so titles and adapter data
            // share one order. For example, [A, B] becomes [optional, A, B, futures] when the
            // futures flag is on.
            if (type == 0) {     // 添加自选
                val optionTab = MarketBean.MSymbol().apply {
                    title = resources.getString(R.string.optional)
                    symbol = "optional"
                }
                quoteList.add(0, optionTab)

                if (getConfigValue("KEY_ENABLE_FUTURES_MODULE", false)) {
                    val futuresTab = MarketBean.MSymbol().apply {
                        title = resources.getString(R.string.futures)
                        symbol = "f_all"
                    }
                    quoteList.add(quoteList.size, futuresTab)
                }
            }

            quoteList.forEach {
                // Throws if any symbol has a null title.
                tabList.add(it.title!!)
            }
            // Compares titles only, so a new list with the same titles leaves the adapter's data
            // unchanged.
            if (tabList != mTabs) {
                // Turns scrolling on above three tabs; nothing here sets the mode back.
                if (tabList.size > 3) {
                    tab_indicator.setTabMode(TabLayout.MODE_SCROLLABLE)
                }
                tab_indicator.setTabList(tabList)
                adapter.updateDataSet(quoteList)
                // Keeps every page alive offscreen, one per tab.
                vp_market.offscreenPageLimit = quoteList.size
                mTabs.clear()
                mTabs.addAll(tabList)
            }
        }
    }

    companion object {
        /**
         *
         * @param type Int  列表类型
         * @param appbarTitle String AppBar
         * @return MarketFragment
         */
        fun newInstance(type: Int, appbarTitle: String = ""): MarketFragment {
            // Type and title travel through the arguments, which initView and initAppBar read
            // back.
            val fragment = MarketFragment()
            val bundle = Bundle()
            bundle.putInt("param_type", type)
            bundle.putString("param_appbar_title", appbarTitle)
            fragment.arguments = bundle
            return fragment
        }
    }
}

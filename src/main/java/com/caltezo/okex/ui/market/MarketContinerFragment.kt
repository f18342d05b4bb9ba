package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * The market tab: a page of quote groups per market (domestic, and international when enabled),
 * with tabs to switch between them when there are two, and the search in its app bar.
 */
class MarketContinerFragment : LazyFragment(), MarketContinerContract.View {

    private val appBar: AppBarView by bindView(R.id.market_continer_appbar)
    private val tabs: TabIndicatorView by bindView(R.id.tab_market_continer)
    private val viewPager: NoScrollViewPager by bindView(R.id.vp_market_continer)

    private val adapter by lazy { MarketContinerPageAdapter(childFragmentManager, this) }

    override val layoutId: Int
        get() = R.layout.fg_market_continer

    override fun initView(view: View, savedInstanceState: Bundle?) {
        appBar.setBackImageVisible(View.GONE)
        appBar.setTitle(getString(R.string.market_title))
        appBar.setSubTitle(getString(R.string.market_search))
        appBar.setSubDoListener(View.OnClickListener {
            ORouter.create(activity).put("origin", 0).put("mode", 1).nav("currency_search")
        })
        viewPager.adapter = adapter
        adapter.updateData()
        if (adapter.count > 1) {
            tabs.visibility = View.VISIBLE
            tabs.setTabList(listOf(getString(R.string.market_domestic), getString(R.string.market_international)))
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewPager.setCurrentItem(tab.position, false)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        } else {
            tabs.visibility = View.GONE
        }
    }

    /**
     * The shown page learns it is visible through the pager adapter; the pages are filled once.
     */
    override fun onVisible() {
        adapter.updateData()
    }

    override fun onInvisible() {
    }
}

/*
 * Shows the swap delivery history as a tabbed pager with one tab per futures contract, labelled
 * with the contract's coin name. Selecting a tab moves the pager to the same index. The tab names
 * come from SwapCoinsManager.loadFuturesCoins. The pager adapter is created with the activity's
 * fragment manager.
 */
package com.caltezo.okex.ui.swap.delivery

import android.support.design.widget.TabLayout
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager

class SwapDeliveryHistoryActivity : BaseActivity(), SecurityScreen {
    override val contentView: Int = R.layout.swap_activity_delivery_history
    val mIndicator: TabIndicatorView by bindView(R.id.tiv_indicator)
    val mViewPager: NoScrollViewPager by bindView(R.id.vp_pager)
    val tabs = ArrayList<String>()
    var mAdapter: SwapDeliverPageAdapter? = null


    override fun init() {

        // tabs is filled inside this callback, which also shows them when the list comes later;
        // the size checks below only see coins added before loadFuturesCoins returns.
        SwapCoinsManager.loadFuturesCoins {
            it.contracts.map {
                tabs.add(SwapContractHelper.getInstance().getCoinName(it.contract))
            }
            mIndicator.setTabList(tabs, 0)
        }

        // More than five tabs, or exactly one tab, switch the indicator to scrollable mode.
        if (tabs.size > 5) {
            mIndicator.setTabMode(TabLayout.MODE_SCROLLABLE)
        }

        if (tabs.size == 1) {
            mIndicator.setTabMode(TabLayout.MODE_SCROLLABLE)
        }

        mIndicator.setTabList(tabs, 0)
        // Keeps every tab's page alive, but counts only the tabs present at this point.
        mViewPager.offscreenPageLimit = tabs.size
        mAdapter = SwapDeliverPageAdapter(fragmentManager)
        mViewPager.adapter = mAdapter
        setListener()
    }

    private fun setListener() {
        mIndicator.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position is used directly as the pager index, so tab order and page
                // order have to line up.
                mViewPager.setCurrentItem(tab!!.position)
            }

        })
    }

}

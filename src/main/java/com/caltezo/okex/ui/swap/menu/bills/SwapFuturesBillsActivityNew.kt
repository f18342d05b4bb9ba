package com.caltezo.okex.ui.swap.menu.bills

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

/**
 * Bills of both futures businesses: delivery futures in the first tab, perpetual swaps in the
 * second, which opens first. Route "route_swap_bill"; a contract passed as "symbol" becomes the
 * current swap contract, so the swap tab shows its bills.
 */
class SwapFuturesBillsActivityNew : BaseActivity() {

    @JvmField
    var contract = ""

    @JvmField
    var coinName = ""

    private val mIndicator: TabIndicatorView by bindView(R.id.tiv_indicator)
    private val mViewPager: NoScrollViewPager by bindView(R.id.vp_pager)

    override val contentView: Int = R.layout.swap_activity_bills_new

    override fun init() {
        if (!TextUtils.isEmpty(contract)) {
            SwapContractHelper.getInstance().selectContract(contract)
        }
        val adapter = SwapFutureBillsPageAdapter(fragmentManager)
        mViewPager.adapter = adapter
        val titles = (0 until adapter.count).map { adapter.getPageTitle(it).toString() }
        mIndicator.setTabList(titles, SWAP_PAGE)
        mViewPager.currentItem = SWAP_PAGE
        mIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mIndicator.getTabAt(position)?.select()
            }
        })
    }

    companion object {
        /**
         * Position of the swap bills in SwapFutureBillsPageAdapter.
         */
        private const val SWAP_PAGE = 1
    }
}

/*
 * Supplies a four-tab futures pager whose tab list starts empty, so the pager shows no pages until
 * updateData fills positions and titles and notifies both the pager and the optional tab strip.
 * getItem maps each tab index to a new fragment, and the first two tabs share the trade fragment
 * with different type strings.
 */
package com.caltezo.okex.ui.futures

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.widget.tablayout.OKSlidingTabLayout
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
import com.caltezo.okex.ui.futures.position.v2.FuturesOpenPositionsFragment
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment

class FuturesPageAdapter(fm: FragmentManager, fg: LazyFragment, private val tabLayout: OKSlidingTabLayout?) : FragmentPagerAdapter(fm, fg) {
    /**
     * Filled in step with titles, so titles[i] labels tab i; getCount reads only this list.
     */
    private var positions = ArrayList<Int>()
    private val titles = ArrayList<String>()
    /**
     * Any index outside 0..3 falls back to the positions list fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            OPEN_POSITION -> FuturesTradeFragment.newInstance("open_position_type")
            CLOSE_POSITION -> FuturesTradeFragment.newInstance("close_position_type")
            OPEN_ORDERS -> FuturesOpenOrdersFragment()
            OPEN_POSITIONS -> FuturesOpenPositionsFragment()
            else -> FuturesOpenPositionsFragment()
        }
    }

    fun updateData() {
        // Fills the lists only once, because a second call sees four entries and returns, so tabs
        // never duplicate.
        if (positions.size <= 0) {
            titles.clear()
            //开仓
            positions.add(OPEN_POSITION)
            // Without a tab layout or context, the title is an empty string.
            titles.add(tabLayout?.context?.getString(R.string.futures_open) ?: "")
            //平仓
            positions.add(CLOSE_POSITION)
            titles.add(tabLayout?.context?.getString(R.string.futures_close) ?: "")
            //开仓委托
            positions.add(OPEN_ORDERS)
            titles.add(tabLayout?.context?.getString(R.string.futures_open_order) ?: "")
            //持有仓位
            positions.add(OPEN_POSITIONS)
            titles.add(tabLayout?.context?.getString(R.string.futures_open_positions) ?: "")
            notifyDataSetChanged()
            tabLayout?.notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return positions.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    companion object {
        /**
         * Values match the order in which updateData adds them, so each constant equals its tab
         * index.
         */
        private const val OPEN_POSITION = 0
        private const val CLOSE_POSITION = 1
        private const val OPEN_ORDERS = 2
        private const val OPEN_POSITIONS = 3
    }
}

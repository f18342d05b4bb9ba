/*
 * Supplies a four-page swap pager in which getItem builds a fresh page fragment per position,
 * while the page count and titles come from lists that updateData fills once. Until updateData
 * runs, getCount returns zero and no pages are shown. updateData reads the titles through the tab
 * layout's context, then notifies both the pager and the tab layout.
 */
package com.caltezo.okex.ui.swap

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.widget.tablayout.OKSlidingTabLayout
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.order.SwapOpenOrderFragment
import com.caltezo.okex.ui.swap.position.SwapPositionFragment
import com.caltezo.okex.ui.swap.trade.SwapTradeFragment

class SwapPageAdapter(fm: FragmentManager, fg: LazyFragment, tabLayout: OKSlidingTabLayout?) : FragmentPagerAdapter(fm, fg) {
    /**
     * Holds one index per tab; its size is the page count and also the guard that makes updateData
     * fill the lists only once.
     */
    private val datas = arrayListOf<Int>()

    private val mTabLayout = tabLayout

    private val mTitles = ArrayList<String>()

    override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> SwapTradeFragment.newInstance("open_position_type")
                1 -> SwapTradeFragment.newInstance("close_position_type")
                2 -> SwapOpenOrderFragment()
                else -> SwapPositionFragment()
            }

    fun updateData() {
        if (datas.size <= 0) {
            mTitles.clear()
            arrayOf(mTabLayout?.context?.getString(R.string.futures_open),
                    mTabLayout?.context?.getString(R.string.futures_close),
                    mTabLayout?.context?.getString(R.string.futures_open_order),
                    mTabLayout?.context?.getString(R.string.futures_open_positions))
                    .forEachIndexed { index, s ->
                        datas.add(index)
                        // A missing tab layout yields null strings, which are stored as empty
                        // titles so the title indices stay aligned with the page positions.
                        mTitles.add(s ?: "")
                    }

            notifyDataSetChanged()
            mTabLayout?.notifyDataSetChanged()
        }
    }

    override fun getCount(): Int = datas.size

    override fun getPageTitle(position: Int): CharSequence? = mTitles[position]
}

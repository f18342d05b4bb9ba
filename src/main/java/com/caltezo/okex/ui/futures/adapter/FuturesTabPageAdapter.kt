package com.caltezo.okex.ui.futures.adapter

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.ui.futures.FuturesFragment
import com.caltezo.okex.ui.swap.SwapFuturesFragment

/**
 * The two pages of the futures tab: delivery futures (0) and the perpetual swap (1).
 */
class FuturesTabPageAdapter(fm: FragmentManager, fg: LazyFragment) : FragmentPagerAdapter(fm, fg) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FuturesFragment.newInstance()
            else -> SwapFuturesFragment.newInstance()
        }
    }

    override fun getCount(): Int = PAGE_COUNT

    /** Asks the pager to look at its pages again, e.g. when the tab comes back into view. */
    fun refreshPages() {
        notifyDataSetChanged()
    }

    companion object {
        private const val PAGE_COUNT = 2
    }
}

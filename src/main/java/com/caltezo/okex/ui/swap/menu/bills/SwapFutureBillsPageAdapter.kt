/*
 * Supplies a two-page pager: delivery futures bills at position 0 and swap futures bills at
 * position 1. Both fragments are built once with the adapter and returned from the same list by
 * every getItem. Titles come from app string resources by position, and any other position falls
 * back to the superclass.
 */
package com.caltezo.okex.ui.swap.menu.bills

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsFragment

class SwapFutureBillsPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragmentList = arrayListOf<Fragment>().apply {
        add(FuturesBillsFragment.newInstance())
        add(SwapFururesBillsFragment.newInstance())
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> OKexApp.getApplication().getString(R.string.futures_delivery)
            1 -> OKexApp.getApplication().getString(R.string.swap_futures)
            else -> super.getPageTitle(position)
        }
    }
}

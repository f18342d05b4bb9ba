/*
 * Backs a two-page pager of bill lists, with delivery futures bills on page 0 and swap futures
 * bills on page 1, and takes the tab titles from string resources.
 */
package com.caltezo.okex.ui.futures.menu.bills

import android.app.Fragment
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.swap.menu.bills.SwapFururesBillsFragment

class FutureBillsPageAdapter(fm: android.app.FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Both fragments are built once, here. The order they are added in fixes positions 0 and 1,
     * which getPageTitle depends on, so reordering them means updating the titles too.
     */
    init {
        fragmentList.add(FuturesBillsFragment.newInstance())
        fragmentList.add(SwapFururesBillsFragment.newInstance())
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return OKexApp.getApplication().getString(R.string.futures_delivery)
            }
            1 -> {
                return OKexApp.getApplication().getString(R.string.swap_futures)
            }
        }
        return super.getPageTitle(position)
    }
}

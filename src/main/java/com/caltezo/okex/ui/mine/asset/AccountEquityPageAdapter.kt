/*
 * Supplies a two-page pager with a futures delivery account page and a swap account page, created
 * once in init so getItem hands back the same instances each time. The count is the list size, and
 * positions 0 and 1 get titles from the application's string resources.
 */
package com.caltezo.okex.ui.mine.asset

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.mine.asset.account.futures.FuturesAccountFragment
import com.caltezo.okex.ui.mine.asset.account.futures.SwapFuturesAccountEquityFragment

class AccountEquityPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragmentList = ArrayList<Fragment>()

    init {
        fragmentList.add(FuturesAccountFragment())
        fragmentList.add(SwapFuturesAccountEquityFragment())
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Titles follow the order of the fragments added in init; any other position gets the
     * superclass title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> OKexApp.getApplication().getString(R.string.futures_delivery)
            1 -> OKexApp.getApplication().getString(R.string.swap_futures)
            else -> super.getPageTitle(position)
        }
    }
}

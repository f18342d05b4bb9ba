/*
 * Builds one delivery history fragment per futures coin, passing each coin's symbol, and pages
 * through them in the order the coin list is delivered.
 */
package com.caltezo.okex.ui.mine.delivery

import android.app.FragmentManager
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.FragmentPagerAdapter

class DeliverPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    val pages = ArrayList<BaseFragment>()

    init {
        // one history page per futures coin
        FuturesCoinsManager.loadFuturesCoins {
            it.map {
                pages.add(DeliverHistoryFragment.newInstance(it.symbol))
            }
        }
    }

    override fun getItem(position: Int): BaseFragment {
        // Returns the stored instance rather than creating a new fragment on each call.
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

}

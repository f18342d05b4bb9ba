/*
 * Builds one SwapDeliverHistoryFragment page per futures contract once SwapCoinsManager's load
 * callback delivers the contract list, then tells the pager to refresh. Until that callback runs,
 * pages is empty and getCount returns 0.
 */
package com.caltezo.okex.ui.swap.delivery

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.swap.manager.SwapCoinsManager

class SwapDeliverPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
    val pages: ArrayList<BaseFragment> = arrayListOf()

    init {
        // The callback only appends to pages and never clears it, so pages stay in the order of
        // resp.contracts.
        SwapCoinsManager.loadFuturesCoins { resp: SwapFuturesCoinListResp ->
            resp.contracts.map {
                pages.add(SwapDeliverHistoryFragment.newInstance(it.contract))
            }
            notifyDataSetChanged()
        }
    }


    override fun getItem(position: Int): Fragment {
        return getPage(position)
    }

    fun getPage(position: Int): BaseFragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }
}

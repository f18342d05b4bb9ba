/*
 * Feeds a pager with one QuoteFragment per market symbol. updateDataSet swaps in a new symbol list
 * and tells the pager, and getCount follows the size of that list. getItem builds each page's
 * fragment from the constructor's type and that symbol's fields. getData lets callers read the
 * symbol behind a page, and returns an empty placeholder before any data arrives.
 */
package com.caltezo.okex.ui.market

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.ui.market.quote.QuoteFragment
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList

class MarketPageAdapter(private val fragmentManager: FragmentManager,
                        fg: LazyFragment,
                        private val type: Int,
                        private val container: ViewGroup) : FragmentPagerAdapter(fragmentManager, fg) {
    override fun foreUpdateFragment(): Boolean {
        return true
    }

    /**
     * Starts empty, so the pager shows no pages until updateDataSet is called.
     */
    private var dataSet = ArrayList<MarketBean.MSymbol>()

    override fun getCount(): Int {
        return dataSet.size
    }

    /**
     * Each call creates a fresh fragment, whose Bundle holds the adapter-wide type and the symbol,
     * id and groupId of the entry at this position.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = QuoteFragment()
        val bundle = Bundle()
        bundle.putInt("f_type", type)
        bundle.putString("symbol", dataSet[position].symbol)
        bundle.putInt("f_id", dataSet[position].id)
        bundle.putInt("groupId", dataSet[position].groupId)
        fragment.arguments = bundle
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position) as QuoteFragment
    }

    fun getData(position: Int): MarketBean.MSymbol {
        val symbol: MarketBean.MSymbol
        // With no data, every position yields a new placeholder with an empty title and symbol.
        // With data, an out-of-range position throws IndexOutOfBoundsException.
        if (dataSet.size == 0) {
            symbol = MarketBean.MSymbol()
            symbol.title = ""
            symbol.symbol = ""
        } else {
            symbol = dataSet[position]
        }
        return symbol
    }

    // POSITION_NONE: pages are always recreated on notifyDataSetChanged
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun updateDataSet(quoteList: ArrayList<MarketBean.MSymbol>) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list alter
        // what getCount and getItem see.
        dataSet = quoteList
        notifyDataSetChanged()
    }

    fun onInvisible() {
        SubHelper.unsubscribe(this)
    }
}

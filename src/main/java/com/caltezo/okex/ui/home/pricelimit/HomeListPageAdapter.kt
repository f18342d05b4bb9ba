/*
 * Supplies the pages and tab titles for a home-screen pager of price lists. getTitles builds the
 * labels from string resources, and its length sets getCount. So both the page count and the
 * fragment chosen in getItem depend on isHideNewCurrencyList at call time. Each call to getItem
 * creates a new fragment, and any unmatched position falls back to HomePriceLimitFragment.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.app.Fragment
import android.app.FragmentManager

import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.R
import com.caltezo.okex.config.isHideNewCurrencyList

class HomeListPageAdapter(fg: LazyFragment, fm: FragmentManager) : FragmentPagerAdapter(fm, fg) {
    private val context = fg.activity

    override fun getItem(position: Int): Fragment {
        // Order must match getTitles(): with isHideNewCurrencyList() the new-currency tab is dropped, so
        // position 1 is the 24h list.
        return if (isHideNewCurrencyList()) {
            when (position) {
                0 -> HomePriceLimitFragment()
                1 -> RisingList24HFragmentV2()
                else -> HomePriceLimitFragment()
            }
        } else {
            when (position) {
                0 -> HomePriceLimitFragment()
                1 -> NewCurrencyFragment()
                2 -> RisingList24HFragmentV2()
                else -> HomePriceLimitFragment()
            }
        }
    }

    /**
     * The count is 2 when the new-currency list is hidden and 3 otherwise.
     */
    override fun getCount(): Int = getTitles().size

    /**
     * Position must be below getCount, because the titles array is indexed directly.
     */
    override fun getPageTitle(position: Int): CharSequence? = getTitles()[position]

    private fun getTitles(): Array<String> {
        val indexTitle = context.getString(R.string.home_index_title)
        val newCurrencyTitle = context.getString(R.string.new_currency_issue)
        val risingTitle = context.getString(R.string.rising_list_24h)

        return if (isHideNewCurrencyList()) {
            arrayOf(indexTitle, risingTitle)
        } else {
            arrayOf(indexTitle, newCurrencyTitle, risingTitle)
        }
    }
}

/*
 * Supplies a two-page pager whose pages are both C2CBlackListFragment, one built with blackType
 * and one with interestType, with tab titles read from string resources once at construction. The
 * page count follows the title array, so titles and pages must stay in step.
 */
package com.caltezo.otc.merchant.ui.black

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context

import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.otc.R

/**
 * 黑名单和我关注的adapter
 */
class BlackInterestListPageAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val blackList = context.getString(R.string.c2c_black_list)
    private val interestList = context.getString(R.string.c2c_interest_list)
    private val mTitle = arrayOf(blackList, interestList)

    /**
     * Any position other than 1 falls back to the black-list page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> C2CBlackListFragment.newInstance(C2CBlackListFragment.blackType())
        1 -> C2CBlackListFragment.newInstance(C2CBlackListFragment.interestType())
        else -> C2CBlackListFragment.newInstance(C2CBlackListFragment.blackType())
    }

    override fun getCount(): Int = mTitle.size

    /**
     * Throws for positions outside 0..1, since it indexes the two-element array directly.
     */
    override fun getPageTitle(position: Int): CharSequence = mTitle[position]
}

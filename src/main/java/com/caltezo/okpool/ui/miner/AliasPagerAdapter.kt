/*
 * Shows two pages of alias lists in a pager. Each page title carries a count read from
 * UserListDataManager.userListData when the adapter is built. Each page is a lazily created
 * AliasPageFragment that gets its type through a "type" argument. Call refreshTitle after that
 * data changes to recompute the counts.
 */
package com.caltezo.okpool.ui.miner

import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okpool.R
import com.caltezo.okpool.manager.UserListDataManager

class AliasPagerAdapter(private val context: Context, fg: LazyFragment, fm: FragmentManager) : FragmentPagerAdapter(fm, fg) {
    /**
     * Always two entries, so getCount returns 2 and positions 0 and 1 index it; e.g. with
     * myAliasCount 3 the first title is the my_alias string followed by "(3)".
     */
    private val titles = arrayOf(
            context.getString(R.string.my_alias) + "(" + getAliasCount(0) + ")",
            context.getString(R.string.deposit_alias) + "(" + getAliasCount(1) + ")")
    /**
     * Created on the first getItem call and reused after that; page 0 passes type 1 and page 1
     * passes type 2.
     */
    private val myAliasFragment by lazy { createPageFragment(1) }
    private val relatedFragment by lazy { createPageFragment(2) }

    override fun getItem(position: Int): AliasPageFragment {
        // Any position other than 1 returns the first page's fragment.
        return when (position) {
            0 -> myAliasFragment
            1 -> relatedFragment
            else -> myAliasFragment
        }
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    private fun createPageFragment(type: Int): AliasPageFragment {
        return AliasPageFragment.newInstance(Bundle().apply { putInt("type", type) })
    }

    /**
     * Returns 0 when no list data is loaded or the type is neither 0 nor 1.
     */
    private fun getAliasCount(type: Int): Int {
        var count = 0
        val data = UserListDataManager.userListData
        if (data != null) {
            when (type) {
                0 ->  count = data.myAliasCount
                1 -> count = data.relatedAliasCount
            }
        }
        return count
    }

    /**
     * Rewrites both titles in place with the current counts, so later getPageTitle calls return
     * the new text.
     */
    fun refreshTitle() {
        titles[0] = context.getString(R.string.my_alias) + "(" + getAliasCount(0) + ")"
        titles[1] = context.getString(R.string.deposit_alias) + "(" + getAliasCount(1) + ")"
    }
}

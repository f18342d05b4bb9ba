/*
 * Backs a three-page pager of miner lists: all, valid and invalid. Each page is a
 * MinerPageFragment built on first use, with its type passed in a Bundle. Page titles are labels
 * followed by a count in brackets. Callers send page sizes and refresh requests through the
 * adapter, which forwards them to all three fragments.
 */
package com.caltezo.okpool.ui.miner

import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okpool.R

class MinerPagerAdapter(private val context: Context, fg: LazyFragment,  fm: FragmentManager) : FragmentPagerAdapter(fm, fg) {

    private val mAllText by lazy { createTitle(0, 0) }
    private val mEffectiveText by lazy { createTitle(1, 0) }
    private val mInvalidText by lazy { createTitle(2, 0) }

    /**
     * Page position p maps to fragment type p + 1, so position 0 gets type 1.
     */
    private val mAllMinerFragment by lazy { getMinerPageFragment(1) }
    private val mValidMinerFragment by lazy { getMinerPageFragment(2) }
    private val mInvalidMinerFragment by lazy { getMinerPageFragment(3) }
    /**
     * Built at construction, which forces the three lazy titles, each with a count of 0; its size
     * sets the page count.
     */
    val titles: Array<String> = arrayOf(mAllText, mEffectiveText, mInvalidText)

    /**
     * Positions outside 0..2 fall back to the all-miners page.
     */
    override fun getItem(position: Int): MinerPageFragment {
        return when (position) {
            0 -> mAllMinerFragment
            1 -> mValidMinerFragment
            2 -> mInvalidMinerFragment
            else -> mAllMinerFragment
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    private fun getMinerPageFragment(type:Int): MinerPageFragment {
        return MinerPageFragment.Factory.newInstance(Bundle().apply { putInt("type", type) })
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * For example, createTitle(1, 5) gives the valid label followed by "(5)"; unknown positions
     * use the all label.
     */
    fun createTitle(position: Int, count: Int): String {
        return "${context.getString( when (position) {
                    0 -> R.string.all
                    1 -> R.string.valid
                    2 -> R.string.invalid
                    else -> R.string.all
                    })}($count)"
    }

    fun setPageSize(pageSizeAll: Int, pageSizeValid: Int, pageSizeInvalid: Int) {
        mAllMinerFragment.setPageSize(pageSizeAll)
        mValidMinerFragment.setPageSize(pageSizeValid)
        mInvalidMinerFragment.setPageSize(pageSizeInvalid)
    }


    /**
     * Touching each fragment here creates any that was not yet built.
     */
    fun refresh() {
        mAllMinerFragment.update()
        mValidMinerFragment.update()
        mInvalidMinerFragment.update()
    }
}

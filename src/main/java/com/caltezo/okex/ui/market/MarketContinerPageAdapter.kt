/*
 * Supplies market pages to a pager, with one MarketFragment for each integer list type held in
 * datas. The list starts empty and is filled only by updateData. getObj reuses the fragment the
 * manager already holds for a position and creates a new one only when none is found.
 */
package com.caltezo.okex.ui.market

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.common.AppVersionManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.widget.NoScrollViewPager

/**
 * @param fm FragmentManager
 * @param fg LazyFragment
 * @property datas ArrayList<Int>
 */
class MarketContinerPageAdapter(val fm: FragmentManager, val fg: LazyFragment) : FragmentPagerAdapter(fm, fg) {

    private var datas: ArrayList<Int> = ArrayList()

    override fun getItem(position: Int): Fragment? = MarketFragment.newInstance(datas[position])

    /**
     * Looks the fragment up by the tag built from the pager id and item id. A fresh instance from
     * getItem is not added to the manager by this code.
     */
    fun getObj(position: Int, container: NoScrollViewPager): MarketFragment {
        val name = makeFragmentName(container.id, super.getItemId(position))
        val fragment = fm.findFragmentByTag(name)
        return if (fragment != null) fragment as MarketFragment else getItem(position) as MarketFragment
    }

    /**
     * Runs only while the list is empty, so later calls keep the first choice. For example, app
     * type 1 gives the single page [1], and otherwise the global market flag picks [0, 1] or [0].
     */
    fun updateData() {
        if (datas.size <= 0) {
            if (AppVersionManager.appType == 1) {
                datas.addAll(arrayOf(1))
            } else {
                datas.addAll(if (getConfigValue<Boolean>("KEY_ENABLE_GLOBAL_MARKET")) {
                    arrayOf(0, 1)
                } else {
                    arrayOf(0)
                })
            }
            notifyDataSetChanged()
        }
    }

    override fun getCount() = datas.size
}

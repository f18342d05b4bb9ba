package com.caltezo.okex.ui.spot

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowSpotLeverage
import com.caltezo.okex.ui.spot.buysell.BuySellFragment

/**
 * Pages of the spot tab: spot trading ("1") and, when margin trading is offered, margin
 * trading ("2").
 */
class SpotPageAdapter(fm: FragmentManager, fg: LazyFragment) : FragmentPagerAdapter(fm, fg) {

    private val systemTypes = ArrayList<String>()

    override fun getItem(position: Int): Fragment = BuySellFragment.newInstance(systemTypes[position])

    /**
     * Rebuilds the page list from the margin switch; the pager is told only when it changed.
     */
    fun refreshPages() {
        val types = arrayListOf("1")
        AppConfig2.isShowSpotLeverage { show ->
            if (show) types.add("2")
        }
        if (types != systemTypes) {
            systemTypes.clear()
            systemTypes.addAll(types)
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int = systemTypes.size
}

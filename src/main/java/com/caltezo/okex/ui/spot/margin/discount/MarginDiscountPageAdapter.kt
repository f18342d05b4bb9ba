package com.caltezo.okex.ui.spot.margin.discount

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * Pages of the coupon screen, one per tab: 0 usable, 1 used, 2 expired, or the single page 3 that
 * picks a coupon for a loan of [amount] in [currencyId].
 */
class MarginDiscountPageAdapter(private val tabs: ArrayList<Int>, private val currencyId: Int, private val amount: Double,
                                fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = MarginDiscountFragment.newInstance(tabs[position], currencyId, amount)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = OKexApp.getApplication().getString(when (tabs[position]) {
        1 -> R.string.margin_discount_used
        2 -> R.string.margin_discount_expired
        else -> R.string.margin_discount_usable
    })
}

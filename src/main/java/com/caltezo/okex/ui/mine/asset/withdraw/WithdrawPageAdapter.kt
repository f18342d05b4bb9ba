/*
 * Supplies the withdrawal pages and titles to a ViewPager: when isInitLegal() is true there are
 * three pages (legal, digital, inner), otherwise two (digital, inner). getCount, getPageTitle and
 * getItem each branch on isInitLegal() in the same way, so they must change together or titles and
 * pages will not line up. getItem reads currencyBean when the pager builds a page, so set it
 * before the pager asks for pages. setPrimaryItem records the page on screen in currentFragment.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.Fragment
import android.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.config.isInitLegal
import com.caltezo.okex.ui.mine.login.WithdrawLegalFragmentChange

class WithdrawPageAdapter(val fm: FragmentManager, var kycdata: AssetVerifyData, val container: ViewPager) : FragmentPagerAdapter(fm) {

    var currencyBean: SupportCurrency? = null

    /**
     * The page the pager shows now, or null before the pager has shown one.
     */
    var currentFragment: Fragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Stays null when the pager hands over an object that is not an android.app.Fragment.
        currentFragment = obj as? Fragment
    }

    override fun getCount() = getFragmentListSize()

    override fun getItem(position: Int): BaseFragment = getFragment(kycdata, position)

    /**
     * With the legal page, positions 0, 1 and 2 get the prior-name, left and right titles; without
     * it, 0 is left and every later position is right.
     */
    override fun getPageTitle(position: Int) = if (isInitLegal()) {
        when (position) {
            0 -> container.context.getString(R.string.strings_withdraw_prior_name)
            1 -> container.context.getString(R.string.withdraw_left)
            else -> container.context.getString(R.string.withdraw_right)
        }
    } else {
        when (position) {
            0 -> container.context.getString(R.string.withdraw_left)
            else -> container.context.getString(R.string.withdraw_right)
        }
    }

    private fun getFragmentListSize(): Int {
        // This count must match the number of cases in getFragment and getPageTitle for the same
        // isInitLegal() result.
        return if (isInitLegal()) 3 else 2
    }

    private fun getFragment(data: AssetVerifyData, position: Int): BaseFragment = if (isInitLegal()) {
        when (position) {
            0 -> WithdrawLegalFragmentChange.newInstance()
            1 -> {
                // The digital page gets no currency when withDrawalStarus is 2 or -1: status 2
                // gives newInstance(null), while status 1 passes currencyBean. A null currencyBean
                // makes both checks false and still passes null.
                val currency = if (currencyBean?.withDrawalStarus == 2 || currencyBean?.withDrawalStarus == -1) {
                    null
                } else {
                    currencyBean
                }
                WithdrawDigitalFragment.newInstance(currency)
            }
            else -> {
                // The inner page uses the opposite rule: status 1 or -1 clears the currency, while
                // status 2 keeps it.
                val currency = if (currencyBean?.withDrawalStarus == 1 || currencyBean?.withDrawalStarus == -1) {
                    null
                } else {
                    currencyBean
                }
                WithdrawInnerFragment.newInstance(currency)
            }
        }
    } else {
        when (position) {
            0 -> {
                // Same digital-page rule as the legal branch, shifted to position 0.
                val currency = if (currencyBean?.withDrawalStarus == 2 || currencyBean?.withDrawalStarus == -1) {
                    null
                } else {
                    currencyBean
                }
                WithdrawDigitalFragment.newInstance(currency)
            }
            else -> {
                // Same inner-page rule as the legal branch, at every position after 0.
                val currency = if (currencyBean?.withDrawalStarus == 1 || currencyBean?.withDrawalStarus == -1) {
                    null
                } else {
                    currencyBean
                }
                WithdrawInnerFragment.newInstance(currency)
            }
        }
    }

}

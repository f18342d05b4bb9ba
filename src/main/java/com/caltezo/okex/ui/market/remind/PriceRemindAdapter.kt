/*
 * Supplies the two pages of PriceRemindActivity. Position 0 builds a coin-pair reminder fragment,
 * and every other position builds a futures reminder fragment, which in practice means 1, since
 * getCount is 2.
 */
package com.caltezo.okex.ui.market.remind

import android.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.ui.market.remind.coinpair.CoinPairPriceRemindFragment
import com.caltezo.okex.ui.market.remind.future.FuturePriceRemindFragment

class PriceRemindAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount() = 2

    override fun getItem(position: Int): BaseFragment {
        return when (position) {
            0 -> CoinPairPriceRemindFragment.newInstance()
            else -> FuturePriceRemindFragment.newInstance()
        }
    }
}

/*
 * Supplies the three pages of the C2C trade pager. Positions 0 and 1 are the same buy/sell
 * fragment created with TYPE_BUY and TYPE_SELL, and the remaining position is the order list.
 */
package com.caltezo.otc.c2c.trade

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.otc.c2c.ui.trade.buysell.C2CBuySellFragment
import com.caltezo.otc.c2c.ui.trade.order.C2CTradeOrderFragment

class C2CTradePageAdapter(fm: FragmentManager, fg: LazyFragment) : FragmentPagerAdapter(fm, fg) {
    /**
     * The count must stay in step with getItem, whose else branch returns the order page for
     * position 2 or any higher position.
     */
    override fun getCount() = 3

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> C2CBuySellFragment.newInstance(C2CBuySellFragment.TYPE_BUY)
            1 -> C2CBuySellFragment.newInstance(C2CBuySellFragment.TYPE_SELL)
            else -> C2CTradeOrderFragment.newInstance()
        }
    }
}

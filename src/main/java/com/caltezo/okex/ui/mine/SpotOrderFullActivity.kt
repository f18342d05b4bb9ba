/*
 * Hosts one order-history fragment covering every spot pair and drives its visibility by hand:
 * onResume calls onVisible and onStop calls onInvisible. The fragment is created with the
 * activity, before init places it into fl_container.
 */
package com.caltezo.okex.ui.mine

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment

/**
 * 币币全部委托: the open orders and the order history of every spot pair.
 */
class SpotOrderFullActivity : BaseActivity(), SecurityScreen {
    override val contentView: Int = R.layout.activity_spot_history

    val fg: LazyFragment = OrderHistoryFragment.newInstance(OrderHistoryFragment.orderFullType, "1", true)

    override fun init() {
        fragmentManager.beginTransaction()
                .replace(R.id.fl_container, fg)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        fg.onVisible()
    }

    override fun onStop() {
        super.onStop()
        fg.onInvisible()
    }
}

/*
 * Puts an order-history fragment, with the full order type and argument "1", into the container.
 * It then tells the fragment it is visible on each resume and invisible on each stop.
 */
package com.caltezo.okex.ui.mine

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment

/**
 * 币币历史记录界面
 */
class SpotHistoryActivity : BaseActivity(), SecurityScreen{
    override val contentView: Int = R.layout.activity_spot_history
    /**
     * Created along with the activity instance, so init places this same instance into the
     * container.
     */
    val fg: LazyFragment = OrderHistoryFragment.newInstance(OrderHistoryFragment.orderFullType, "1")

    override fun init() {
        this.fragmentManager.beginTransaction()
                .replace(R.id.fl_container, fg)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        fg.onVisible()
    }

    /**
     * Because this is paired with onStop rather than onPause, a screen that is paused but still
     * started keeps the fragment marked visible.
     */
    override fun onStop() {
        super.onStop()
        fg.onInvisible()
    }
}

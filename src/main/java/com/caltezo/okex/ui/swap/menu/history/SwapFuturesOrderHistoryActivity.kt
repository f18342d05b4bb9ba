/*
 * Puts one order-history fragment into the content container and marks it visible while the
 * activity is started and not visible once it stops.
 */
package com.caltezo.okex.ui.swap.menu.history

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

/**
 * @description　: 委托明细历史
 */
class SwapFuturesOrderHistoryActivity : BaseActivity() {

    override val contentView: Int
        get() = R.layout.swap_activity_order_history

    /**
     * Created lazily on first use, so init, onStart and onStop all work on the same fragment
     * instance.
     */
    private val mFragment by lazy {
        SwapHistoryOrderFragment()
    }

    override fun init() {
        fragmentManager.beginTransaction().replace(R.id.view_content, mFragment).commit()
    }

    override fun onStart() {
        super.onStart()
        mFragment.setUserVisibleState(true, true)
    }

    override fun onStop() {
        super.onStop()
        mFragment.setUserVisibleState(false, false)
    }

}

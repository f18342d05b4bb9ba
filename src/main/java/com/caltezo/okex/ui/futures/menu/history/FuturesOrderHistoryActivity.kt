/*
 * Shows the futures order history screen by placing a FuturesOrderHistoryFragment into
 * view_content with the symbol stored in FuturesOrderConfig. It also marks that fragment visible
 * or hidden as the activity starts and stops.
 */
package com.caltezo.okex.ui.futures.menu.history

import com.caltezo.biz.futures.config.FuturesOrderConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

class FuturesOrderHistoryActivity : BaseActivity() {
    override val contentView: Int = R.layout.activity_futures_order_history

    override fun init() {
        mFragment.setSymbol(FuturesOrderConfig.getInstance().symbol)
        fragmentManager.beginTransaction().replace(
            R.id.view_content,
            mFragment
        ).commit()
    }

    override fun onStart() {
        super.onStart()
        mFragment.setUserVisibleState(true, true)
    }

    override fun onStop() {
        super.onStop()
        mFragment.setUserVisibleState(false, false)
    }

    /**
     * Lazy, so init, onStart and onStop all reach one fragment instance even though the property
     * is declared after them.
     */
    private val mFragment: FuturesOrderHistoryFragment by lazy {
        FuturesOrderHistoryFragment()
    }
}

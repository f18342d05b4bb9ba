/*
 * Swap-contract version of the futures bill/entrust screen, using the same layout with a swap
 * title. One entry opens swap order history directly. The other routes to the swap bill with the
 * coin name and contract id taken from SwapContractHelper. Unlike the futures screen, neither tap
 * logs a tracking event.
 */
package com.caltezo.okex.ui.mine.futures

import android.widget.TextView
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.startActivity
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.orouter.ORouter

/**
 * 永续合约账单委托
 */
class SwapBillEntrustActivity : BaseActivity(), SecurityScreen {

    val tv_future_entrust: TextView by bindView(R.id.tv_future_entrust)
    val tv_future_bill: TextView by bindView(R.id.tv_future_bill)

    override val contentView: Int = R.layout.activity_futures_order_entrust

    override fun init() {
        // Only this title tells the two screens apart, since both inflate the same layout.
        tv_future_bill.text = getString(R.string.future_order_bill_swap_tilte)
        tv_future_entrust.setOnClickListener {
            // Started as an explicit activity class rather than through ORouter, so no route name
            // is needed.
            startActivity<SwapFuturesOrderHistoryActivity>()
        }
        tv_future_bill.setOnClickListener {
            // Values are read from SwapContractHelper at tap time, so the bill follows the contract
            // selected then, not when the screen opened.
            ORouter.create(this)
                .put("coin_name", SwapContractHelper.getInstance().getCurrentSymbol())
                .put("symbol", SwapContractHelper.getInstance().getCurrentContractId())
                .nav("route_swap_bill")
        }
    }
}

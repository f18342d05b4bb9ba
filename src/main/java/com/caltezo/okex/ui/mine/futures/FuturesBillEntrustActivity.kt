/*
 * Offers two entries, futures order history and the futures bill, on a layout shared with the swap
 * variant. The bill entry gets its own title here. Each tap logs a tracking event before routing.
 */
package com.caltezo.okex.ui.mine.futures

import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class FuturesBillEntrustActivity : BaseActivity(), SecurityScreen {

    val tv_future_entrust: TextView by bindView(R.id.tv_future_entrust)
    val tv_future_bill: TextView by bindView(R.id.tv_future_bill)

    override val contentView: Int = R.layout.activity_futures_order_entrust

    override fun init() {
        // The title is set in code because the layout is shared with the swap screen.
        tv_future_bill.text = getString(R.string.future_order_bill_tilte)
        tv_future_entrust.setOnClickListener {
            onEvent("okextab_user_futurestrade")
            ORouter.create(this).nav("futures_order_history")
        }
        tv_future_bill.setOnClickListener {
            onEvent("okextab_user_futuresbill")
            // The bill always opens for the fixed symbol "f_usd_btc", whatever contract the user
            // holds.
            ORouter.create(this).put("symbol","f_usd_btc").nav("futures_bill")
        }
    }

}

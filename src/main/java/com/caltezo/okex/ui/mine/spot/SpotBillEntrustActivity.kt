/*
 * Shows two text entries that each log a tracking event and then open a separate route: the bill
 * entry opens "spot_leverage_bill" and the entrust entry opens "spot_history".
 */
package com.caltezo.okex.ui.mine.spot

import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class SpotBillEntrustActivity : BaseActivity() {

    override val contentView: Int
        get() = R.layout.activity_spot_order_entrust

    val tv_spot_bill: TextView by bindView(R.id.tv_spot_bill)

    val tv_spot_entrust: TextView by bindView(R.id.tv_spot_entrust)

    /**
     * Each click logs its event first, then builds an ORouter on this activity to navigate.
     */
    override fun init() {
        tv_spot_bill.setOnClickListener {
            onEvent("okextab_user_spotbill")
            ORouter.create(this).nav("spot_leverage_bill")
        }
        tv_spot_entrust.setOnClickListener {
            onEvent("okextab_user_spottrade")
            ORouter.create(this).nav("spot_history")
        }
    }
}

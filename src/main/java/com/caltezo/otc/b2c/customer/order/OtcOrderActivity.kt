/*
 * Hosts the order pager fragment in the container layout, reading the "order_type" extra into type
 * when init runs.
 */
package com.caltezo.otc.b2c.customer.order

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment
import com.caltezo.otc.R
import com.caltezo.otc.c2c.order.C2COrderPagerFragment

class OtcOrderActivity : BaseActivity() {

    @JvmField
    var type = 0


    /**
     * Created lazily with a fixed argument of 0, whatever type holds.
     */
    val fragmentView: BaseFragment? by lazy {
        C2COrderPagerFragment.newInstance(0)
    }

    val fragmentContentId = R.id.fl_container

    override val contentView = R.layout.activity_container

    override fun init() {
        type = intent.getIntExtra("order_type", 0)
        fragmentManager.beginTransaction()
                .replace(fragmentContentId, fragmentView)
                .commit()
    }
}

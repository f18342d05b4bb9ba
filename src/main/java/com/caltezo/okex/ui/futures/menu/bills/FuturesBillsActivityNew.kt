package com.caltezo.okex.ui.futures.menu.bills

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The bills of the futures account (route "futures_bill"): a tab of delivery futures bills and one
 * of perpetual swap bills. The route may name the coin; the title then shows it.
 */
class FuturesBillsActivityNew : BaseActivity() {

    @JvmField
    var symbol = ""
    @JvmField
    var coinName = ""

    override val contentView: Int = R.layout.activity_futures_bills_new

    private val appBar: AppBarView by bindView(R.id.appbar)
    private val tabLayout: TabLayout by bindView(R.id.tab_bills)
    private val viewPager: ViewPager by bindView(R.id.vp_bills)

    override fun init() {
        appBar.setTitle(if (coinName.isEmpty()) getString(R.string.future_order_bill_tilte)
        else getString(R.string.futures_bills_title_format, coinName.toUpperCase()))
        viewPager.adapter = FutureBillsPageAdapter(fragmentManager)
        tabLayout.setupWithViewPager(viewPager)
    }
}

package com.caltezo.okex.ui.mine.delivery

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The futures delivery (settlement) records: one tab per futures coin, each listing the
 * deliveries of that coin's contracts.
 */
class DeliveryHistoryActivity : BaseActivity() {

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val tabLayout: TabLayout by bindView(R.id.tab_delivery)
    private val viewPager: ViewPager by bindView(R.id.vp_delivery)

    override val contentView: Int
        get() = R.layout.activity_delivery_history

    override fun init() {
        vAppBar.setTitle(getString(R.string.assets_delivery_record))
        // The coins are read first: the adapter then builds its pages, one per coin, from the
        // manager's cache at once, and the tabs follow the same list.
        FuturesCoinsManager.loadFuturesCoins { coins ->
            val adapter = DeliverPageAdapter(fragmentManager)
            viewPager.adapter = adapter
            tabLayout.setupWithViewPager(viewPager)
            coins.forEachIndexed { index, coin ->
                tabLayout.getTabAt(index)?.text = coin.symbolDesc
            }
        }
    }
}

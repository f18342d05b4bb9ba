/*
 * A toolbar whose back button finishes the activity, over a TabLayout and a pager inflated into
 * the container. The pager's adapter supplies the pages and their titles.
 */
package com.caltezo.otc.merchant.ui.black

import android.databinding.DataBindingUtil
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.otc.R
import com.caltezo.otc.binding.MerchantPagerBinding

/**
 * The block list and the followed merchants, one page each.
 */
class C2CBlackInterestListActivity : BaseActivity() {

    /**
     * The layout must hold the app bar, tabs and container that the bindings below look up.
     */
    override val contentView = R.layout.activity_c2c_black_interest_list

    private val appBar: AppBarView by bindView(R.id.v_app_bar)
    private val tabLayout: TabLayout by bindView(R.id.tab_type)
    private val flContainer: FrameLayout by bindView(R.id.fl_container)

    override fun init() {
        appBar.setTitle(getString(R.string.c2c_black_interest))
        appBar.setBackListener(View.OnClickListener { finish() })
        // The pager is added to the container as it inflates.
        val pagerBinding = DataBindingUtil.inflate<MerchantPagerBinding>(LayoutInflater.from(this), R.layout.merchant_pager, flContainer, true)
        pagerBinding.viewPager.adapter = BlackInterestListPageAdapter(this, fragmentManager)
        // The tabs are linked after the adapter is set, so they take their titles from its pages.
        tabLayout.setupWithViewPager(pagerBinding.viewPager)
    }
}

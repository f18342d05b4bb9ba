/*
 * Builds the my-orders screen as a ViewPager with one C2COrderListFragment per status word in
 * ORDER_STATUS, linked to a TabLayout. The tab captions are set only after setupWithViewPager,
 * because that call creates the tabs from the adapter.
 */
package com.caltezo.otc.c2c.order

import android.app.Fragment
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.otc.R

/**
 * "My orders": the user's C2C orders in three pages, open, completed and cancelled; newInstance
 * picks the page shown first.
 */
class C2COrderPagerFragment : BaseFragment() {

    companion object {
        private const val PAGE_INDEX = "page_index"
        /**
         * The order of these words fixes both the page positions and the captions set in initView;
         * index 0 is the page of open orders.
         */
        private val ORDER_STATUS = arrayOf("new", "completed", "cancelled")

        fun newInstance(pageIndex: Int) = C2COrderPagerFragment().apply {
            arguments = Bundle().apply { putInt(PAGE_INDEX, pageIndex) }
        }
    }

    override val layoutId = R.layout.fg_c2c_order_pager

    private val appBar: AppBarView by bindView(R.id.v_app_bar)
    private val tabLayout: TabLayout by bindView(R.id.tab_type)
    private val viewPager: ViewPager by bindView(R.id.vp_order)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        appBar.setTitle(getString(R.string.otc_my_orders))
        appBar.setBackListener(View.OnClickListener { activity.finish() })
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Each page gets its status word by position, so the page count and the status words
            // always match.
            override fun getItem(position: Int): Fragment = C2COrderListFragment.newInstance(ORDER_STATUS[position])

            override fun getCount(): Int = ORDER_STATUS.size
        }
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.getTabAt(0)?.text = getString(R.string.otc_order_tab_new)
        tabLayout.getTabAt(1)?.text = getString(R.string.otc_order_tab_completed)
        tabLayout.getTabAt(2)?.text = getString(R.string.otc_order_tab_cancelled)
        // An out-of-range page index is clamped to the three pages: 5 becomes 2 and -1 becomes 0.
        viewPager.currentItem = arguments.getInt(PAGE_INDEX, 0).coerceIn(0, ORDER_STATUS.size - 1)
    }
}

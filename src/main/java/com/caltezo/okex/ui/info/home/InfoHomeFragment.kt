package com.caltezo.okex.ui.info.home

import android.app.Fragment
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.okex.R
import com.caltezo.okex.ui.info.InfoFragment
import com.caltezo.okex.ui.info.alerts.AlertsFragment

/**
 * The home tab of the news build: the news feed and the market alerts, one tab each. A page loads
 * only while this tab is the one shown.
 */
class InfoHomeFragment : LazyFragment() {

    override val layoutId: Int = R.layout.fg_info_home

    private val tabLayout by ViewFinder.bindView<TabLayout>(this, R.id.tab_info_home)
    private val viewPager by ViewFinder.bindView<ViewPager>(this, R.id.vp_info_home)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val titles = arrayOf(getString(R.string.info), getString(R.string.alerts))
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, this) {
            override fun getItem(position: Int): Fragment = if (position == 0) InfoFragment() else AlertsFragment()

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        tabLayout.setupWithViewPager(viewPager)
    }

    // The pager adapter passes this tab's visibility on to its pages, which load and stop
    // themselves.
    override fun onVisible() = Unit

    override fun onInvisible() = Unit
}

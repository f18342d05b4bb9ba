/*
 * Shows guideline pages in tabs: onCreate binds the layout, sets the toolbar, gives the pager its
 * adapter, then links the tab strip, whose titles come from that adapter.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ToolbarTabPagerBinding

class UIGuidelineActivity : AppCompatActivity() {

    private var mBinding: ToolbarTabPagerBinding? = null

    /**
     * The order here must match the positions in getItem, and the list size sets the page count.
     */
    private val tabs = listOf("Text", "Buttons", "Widgets", "杂项")
    private val guidelinePagerAdapter = GuidelinePagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_ui_guideline)
        setSupportActionBar(mBinding!!.toolbar)
        mBinding?.viewPager?.adapter = guidelinePagerAdapter
        // The adapter must already be set here, because the tab strip takes its page titles from
        // it.
        mBinding?.tabLayout?.setupWithViewPager(mBinding?.viewPager)
    }

    inner class GuidelinePagerAdapter : FragmentPagerAdapter(fragmentManager) {
        /**
         * Any position past 3 falls back to an empty Fragment.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> TextGuidelineFragment.newInstance()
            1 -> ButtonsGuidelineFragment.newInstance()
            2 -> WidgetsGulidelineFragment.newInstance()
            3 -> MiscGuidelineFragment.newInstance()
            else -> Fragment()
        }

        override fun getCount(): Int = tabs.size
        override fun getPageTitle(position: Int): CharSequence? = tabs[position]
    }
}

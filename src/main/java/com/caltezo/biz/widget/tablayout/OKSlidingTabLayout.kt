package com.caltezo.biz.widget.tablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * 合约页的标签栏: one tab per page title of its pager; the selected tab's text and the indicator
 * take the colour the page passes (each futures page has its own colour).
 */
class OKSlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        setupWithViewPager(pager)
    }

    /**
     * Rebuilds the tabs after the pager's titles changed.
     */
    fun notifyDataSetChanged() {
        viewPager?.let { setupWithViewPager(it) }
    }

    /**
     * The colour of the selected tab's text; the tab at position is the one being selected.
     */
    fun setSelectedColor(position: Int, color: Int) {
        val normal = tabTextColors?.defaultColor ?: color
        setTabTextColors(normal, color)
        getTabAt(position)?.select()
    }

    fun setIndicatorColor(color: Int) {
        setSelectedTabIndicatorColor(color)
    }
}

package com.caltezo.core.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * TabLayout filled from a list of titles.
 */
class TabIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TabLayout(context, attrs) {

    /**
     * Replaces the tabs with one per title and selects the tab at selectedIndex.
     */
    fun setTabList(tabs: List<String>, selectedIndex: Int = 0) {
        removeAllTabs()
        tabs.forEachIndexed { index, title ->
            addTab(newTab().setText(title), index == selectedIndex)
        }
    }
}

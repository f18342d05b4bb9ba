package com.caltezo.okex.ui.debug

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.profiler.AppLaunchTimer
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The pages' display times (route "debug_pages_display_time"): each page the app has opened, the
 * slowest on average first, with its average time and the number of times it was timed.
 */
class PagesDisplayTimeActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_pages_display_time

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val lvPages by bindView<ListView>(R.id.lv_pages_time)
    private val tvEmpty by bindView<TextView>(R.id.tv_pages_time_empty)

    override fun init() {
        appBar.setTitle(getString(R.string.debug_pages_time_title))
        appBar.setSubDoVisible(View.GONE)
        val pages = AppLaunchTimer.getStatisticsData().sorted()
        lvPages.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, pages.map {
            getString(R.string.debug_pages_time_row, it.getSimpleName(), it.getAverageTime(), it.size)
        })
        lvPages.emptyView = tvEmpty
    }
}

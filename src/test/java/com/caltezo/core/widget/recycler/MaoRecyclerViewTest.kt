/*
 * Builds a MaoRecyclerView with a linear layout, a default load-more view, one header and a
 * three-item adapter, laid out at 480 x 800. Calling onScrollStateChanged with SCROLL_STATE_IDLE
 * stands for the list coming to rest at its end, and the listener counts onLoadMore calls in
 * pages. loadMoreComplete(false) lets the next page load, and loadMoreComplete(true) marks the
 * last page, after which nothing more loads.
 */
package com.caltezo.core.widget.recycler

import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Paging of the history lists: the end of the list asks for the next page until the last one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaoRecyclerViewTest {

    private val context = RuntimeEnvironment.getApplication()
    private var pages = 0
    private val list = MaoRecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        setLoadMoreView(DefaultLoadMoreView(context))
        addHeaderView(View(context))
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The three rows are empty views, so the end of the list is on screen from the start
            // and an idle state counts as reaching it.
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() = Unit
            override fun onLoadMore() {
                pages++
            }
        })
        // Measuring and laying out the list lets it know which rows are shown.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    @Test
    fun endOfListLoadsOnePageAtATimeUntilNoMore() {
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // A second idle before loadMoreComplete is ignored because a load is still pending.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(1, pages)
        list.loadMoreComplete(false)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, pages)
        list.loadMoreComplete(true)
        // After the last page, an idle state starts no load, so pages stays at 2.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, pages)
    }
}

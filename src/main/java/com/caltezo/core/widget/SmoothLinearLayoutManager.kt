/*
 * Smooth scrolls by handing startSmoothScroll a LinearSmoothScroller aimed at the requested
 * position.
 */
package com.caltezo.core.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/**
 * Linear layout manager whose smoothScrollToPosition glides to the row at a steady speed.
 */
class SmoothLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller for each call; its fixed time per pixel makes long and short scrolls move
        // at the same pace.
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}

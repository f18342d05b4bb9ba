package com.caltezo.core.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Linear layout manager for lists inside scrolling parents: the list takes the height of all its
 * rows and leaves scrolling to the parent.
 */
class FullyLinearLayoutManager @JvmOverloads constructor(context: Context,
                                                         orientation: Int = RecyclerView.VERTICAL,
                                                         reverseLayout: Boolean = false) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled() = true

    override fun canScrollVertically() = orientation == RecyclerView.HORIZONTAL && super.canScrollVertically()
}

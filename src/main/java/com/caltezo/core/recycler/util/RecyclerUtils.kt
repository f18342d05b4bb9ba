package com.caltezo.core.recycler.util

import android.support.v7.widget.RecyclerView

object RecyclerUtils {

    /**
     * Makes decoration the list's only decoration, so bindings that run again don't stack copies.
     */
    @JvmStatic
    fun applyDecoration(recyclerView: RecyclerView, decoration: RecyclerView.ItemDecoration) {
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(decoration)
    }
}

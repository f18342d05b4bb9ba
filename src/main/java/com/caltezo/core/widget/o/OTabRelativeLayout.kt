/*
 * Gives each OTabItem a click handler as it is added as a child; a tap marks that item selected,
 * clears the others and reports its index to the listener.
 */
package com.caltezo.core.widget.o

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * Lays out OTabItems; a tap selects the tapped item alone and reports its index among the items.
 */
class OTabRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        RelativeLayout(context, attrs), OTab {

    private var listener: OTab.OnSelectedIndexChangedListener? = null

    override fun setOnSelectedIndexChangedListener(listener: OTab.OnSelectedIndexChangedListener?) {
        this.listener = listener
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is OTabItem) {
            // Only OTabItems get the handler, and it replaces any click listener set on the item
            // before it was added.
            child.setOnClickListener { select(it) }
        }
    }

    private fun select(item: View) {
        // Tapping the tab that is already selected does nothing, so the same index is never
        // reported twice in a row.
        if (item.isSelected) {
            return
        }
        // The index counts OTabItems only: with children TextView, A and B, tapping B reports 1.
        val items = (0 until childCount).map { getChildAt(it) }.filterIsInstance<OTabItem>()
        items.forEach { it.isSelected = it === item }
        listener?.onSelectedIndexChanged(items.indexOf(item))
    }
}

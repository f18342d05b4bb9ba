package com.caltezo.core.widget.recycler

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.caltezo.core.widget.decoration.DividerDecoration

/**
 * A line of the given height and colour between the rows of a (vertical) list, none after the last.
 */
class RecyclerDivider(context: Context, orientation: Int, height: Int, color: Int) :
        DividerDecoration(line(orientation, height, color), false, false) {

    private companion object {
        fun line(orientation: Int, height: Int, color: Int) = GradientDrawable().apply {
            setColor(color)
            setSize(0, height)
        }
    }
}

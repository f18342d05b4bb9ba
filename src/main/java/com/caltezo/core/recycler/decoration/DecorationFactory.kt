package com.caltezo.core.recycler.decoration

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.R
import com.caltezo.core.widget.decoration.DividerDecoration

/**
 * The lists' layout managers and decorations.
 */
object DecorationFactory {

    @JvmStatic
    @JvmOverloads
    fun linearLayoutManager(context: Context, orientation: Int = LinearLayoutManager.VERTICAL) =
            LinearLayoutManager(context, orientation, false)

    /**
     * The app's 1px divider line between rows; see DividerDecoration for the flags.
     */
    @JvmStatic
    fun getColorLineDecoration(context: Context, hasHead: Boolean, hasLastItem: Boolean): RecyclerView.ItemDecoration =
            dividerDecoration(context.resources.getDimensionPixelSize(R.dimen.core2_divider_height),
                    ContextCompat.getColor(context, R.color.core2_divider), 0, hasLastItem, hasHead)

    /**
     * A line of height px in color, indented by insetStart px.
     */
    @JvmStatic
    @JvmOverloads
    fun dividerDecoration(height: Int, color: Int, insetStart: Int, hasLastItem: Boolean, hasHead: Boolean = false): RecyclerView.ItemDecoration {
        val line = GradientDrawable().apply {
            setColor(color)
            setSize(0, height)
        }
        return DividerDecoration(InsetDrawable(line, insetStart, 0, 0, 0), hasHead, hasLastItem)
    }

    /**
     * Equal gaps of spacing px around the cells of a grid of spanCount columns.
     */
    @JvmStatic
    fun createGridDecoration(spanCount: Int, spacing: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        }
    }

    /**
     * Grid gaps of the app's standard widget spacing.
     */
    @JvmStatic
    fun createWithContext(context: Context, spanCount: Int) =
            createGridDecoration(spanCount, context.resources.getDimensionPixelSize(R.dimen.core2_grid_spacing))
}

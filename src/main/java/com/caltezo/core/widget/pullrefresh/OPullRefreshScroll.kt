package com.caltezo.core.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * Pull-to-refresh page: the views given inside it in a layout scroll under the refresh header.
 */
class OPullRefreshScroll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        PullRefreshView(context, attrs, ScrollView(context)) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header and the scroll view come first; what the layout put here moves into the latter,
        // inside a vertical column when there is more than one view.
        val scroll = content as ScrollView
        val target: ViewGroup = if (childCount > 3) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                scroll.addView(this)
            }
        } else scroll
        while (childCount > 2) {
            val child = getChildAt(2)
            removeViewAt(2)
            target.addView(child)
        }
    }
}

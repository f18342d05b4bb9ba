package com.caltezo.core.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Pull-to-refresh page: the views given inside it in a layout scroll under the refresh header.
 */
class OPullRefreshScroll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        PullRefreshView(context, attrs, ScrollView(context)) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The header and the scroll view come first; what the layout put here moves into the latter.
        while (childCount > 2) {
            val child = getChildAt(2)
            removeViewAt(2)
            (content as ScrollView).addView(child)
        }
    }
}

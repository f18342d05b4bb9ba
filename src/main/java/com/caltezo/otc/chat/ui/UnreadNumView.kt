/*
 * A text badge whose num setter rewrites both the text and the visibility on every assignment.
 */
package com.caltezo.otc.chat.ui

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View

/**
 * The unread badge of a conversation: the count, "99+" above 99, hidden at 0.
 */
class UnreadNumView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var num: Int = 0
        set(value) {
            field = value
            // For example, 100 shows "99+" and 99 shows "99", while zero or a negative count hides
            // the badge.
            text = if (value > 99) "99+" else value.toString()
            visibility = if (value > 0) View.VISIBLE else View.GONE
        }
}

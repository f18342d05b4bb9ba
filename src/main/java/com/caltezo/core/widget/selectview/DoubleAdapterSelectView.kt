package com.caltezo.core.widget.selectview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.R

/**
 * Filter header whose choices come in two columns: groups on the left, each group's entries on
 * the right. The title shows the current choice.
 */
class DoubleAdapterSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    val title: TextView

    init {
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.core2_select_view, this)
        title = findViewById(R.id.core2_select_title)
    }

    /**
     * One entry: a left-column group (groupId names it, tag holds its right-column entries) or a
     * right-column entry carrying its value.
     */
    class Data @JvmOverloads constructor(val name: String, val value: Any?, val groupId: String = "") {
        var tag: Any? = null
    }

    /**
     * The choice made: the group it lies in and the name the title shows.
     */
    class SelectStatus(val groupId: String, val name: String)
}

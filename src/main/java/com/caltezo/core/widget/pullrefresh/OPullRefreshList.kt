/*
 * Passes a new ListView to PullRefreshView as its content; setAdapter casts content back to
 * ListView, which holds because content is always that view.
 */
package com.caltezo.core.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ListAdapter
import android.widget.ListView

/**
 * Pull-to-refresh list.
 */
class OPullRefreshList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        PullRefreshView(context, attrs, ListView(context)) {

    fun setAdapter(adapter: ListAdapter?) {
        (content as ListView).adapter = adapter
    }
}

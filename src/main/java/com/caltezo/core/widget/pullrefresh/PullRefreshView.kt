/*
 * Adds the header first and the content below it. onInterceptTouchEvent takes over a downward drag
 * past the touch slop when the content is at its top, a listener is set and no refresh is running.
 * onTouchEvent then grows the header by half the finger's travel, and on release it either starts
 * a refresh or collapses the header. The refreshing flag blocks new pulls until finishRefresh
 * clears it.
 */
package com.caltezo.core.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRefreshView

/**
 * A scrolling view with a refresh header above it. Pulling down while the content is at its top
 * opens the header; letting go past the header's height calls onRefresh and keeps the header
 * open until finishRefresh.
 */
abstract class PullRefreshView(context: Context, attrs: AttributeSet?, protected val content: View) :
        LinearLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private val header: MaoRefreshView = DefaultRefreshView(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnRefreshListener? = null
    private var refreshing = false
    /**
     * downY holds the press point for the slop test; lastY holds the previous point, so each move
     * adds only its own travel.
     */
    private var downY = 0f
    private var lastY = 0f

    init {
        orientation = VERTICAL
        addView(header)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun finishRefresh() {
        refreshing = false
        header.setState(MaoRefreshView.STATE_PULL)
        header.setVisibleHeight(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                lastY = ev.rawY
            }
            // When canScrollVertically(-1) is false the content is already at its top, so the pull
            // goes to the header instead of scrolling.
            MotionEvent.ACTION_MOVE -> if (listener != null && !refreshing && ev.rawY - downY > touchSlop
                    && !content.canScrollVertically(-1)) {
                // lastY is reset here so the header grows from this point and does not jump by the
                // slop distance.
                lastY = ev.rawY
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.rawY
            MotionEvent.ACTION_MOVE -> if (listener != null && !refreshing) {
                // Example: a finger move of 30 px adds 15 px of header height at DRAG_RATE 2, and
                // moving up shrinks it; toInt drops any fraction.
                val height = header.visibleHeight + ((ev.rawY - lastY) / DRAG_RATE).toInt()
                lastY = ev.rawY
                header.setVisibleHeight(height)
                header.setState(if (height >= header.refreshHeight) MaoRefreshView.STATE_RELEASE else MaoRefreshView.STATE_PULL)
            }
            // A release during a refresh leaves the header open at its refresh height.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!refreshing) {
                if (header.state == MaoRefreshView.STATE_RELEASE) {
                    refreshing = true
                    header.setState(MaoRefreshView.STATE_REFRESHING)
                    header.setVisibleHeight(header.refreshHeight)
                    listener?.onRefresh()
                } else {
                    header.setVisibleHeight(0)
                }
            }
        }
        // Consuming every event keeps a drag that started here receiving its move and up events.
        return true
    }

    private companion object {
        const val DRAG_RATE = 2f
    }
}

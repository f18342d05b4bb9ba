/*
 * Reports taps on a TextView's left or right compound drawable to a listener. The constructor
 * installs the touch listener at once, replacing any touch listener already set on that view. Only
 * ACTION_DOWN is examined: a hit on the left side is checked before the right side, and only a hit
 * consumes the event.
 */
package com.caltezo.core.util

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class DrawableUtil(private val mTextView: TextView,
                   private val listener: DrawableUtil.OnDrawableListener?) {

    /**
     * Indexes into compoundDrawables, which is ordered left, top, right, bottom.
     */
    private val LEFT = 0
    private val RIGHT = 2

    private fun onTouch(): View.OnTouchListener {
        return View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A null listener makes every touch fall through unconsumed.
                    if (this.listener != null) {
                        val leftDrawable = mTextView.compoundDrawables[LEFT]
                        // The left hit zone spans from x = 0 to the drawable's bounds width.
                        if (leftDrawable != null && event.x <= leftDrawable.bounds.width()) {
                            this.listener.onLeft(view, leftDrawable)
                            return@OnTouchListener true
                        }

                        val rightDrawable = mTextView.compoundDrawables[RIGHT]
                        // With a view width of 300 and a drawable width of 40, only x values of
                        // 260 or more count.
                        if (rightDrawable != null && event.x >= mTextView.width - rightDrawable.bounds.width()) {
                            this.listener.onRight(view, rightDrawable)
                            return@OnTouchListener true
                        }
                    }

                    // Returning false lets the TextView handle taps that miss both drawables.
                    return@OnTouchListener false
                }
            }

            false
        }

    }

    init {
        mTextView.setOnTouchListener(onTouch())
    }

    interface OnDrawableListener {
        fun onLeft(v: View, left: Drawable?)

        fun onRight(v: View, right: Drawable?)
    }
}

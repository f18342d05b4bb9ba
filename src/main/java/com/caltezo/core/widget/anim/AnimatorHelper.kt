/*
 * Wraps ObjectAnimator.ofFloat for a view's vertical translation or alpha, and build applies the
 * duration, optional interpolator and optional listener; playTogether groups animators into one
 * set.
 */
package com.caltezo.core.widget.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Builds the view animators of the drop-down panels; none is started here.
 */
object AnimatorHelper {

    /**
     * Shared interpolator instances that callers can pass to the builders.
     */
    @JvmField
    val DECELERATE: TimeInterpolator = DecelerateInterpolator()

    @JvmField
    val ACCELERATE: TimeInterpolator = AccelerateInterpolator()

    /**
     * values follow ObjectAnimator's rules: one value animates from the current property to it,
     * two or more run through them in order.
     */
    @JvmStatic
    fun translationY(view: View, duration: Long, interpolator: TimeInterpolator?,
                     listener: Animator.AnimatorListener?, vararg values: Float): ObjectAnimator =
            build(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, *values), duration, interpolator, listener)

    @JvmStatic
    fun alpha(view: View, duration: Long, interpolator: TimeInterpolator?,
              listener: Animator.AnimatorListener?, vararg values: Float): ObjectAnimator =
            build(ObjectAnimator.ofFloat(view, View.ALPHA, *values), duration, interpolator, listener)

    @JvmStatic
    fun playTogether(vararg animators: Animator): AnimatorSet = AnimatorSet().apply { playTogether(*animators) }

    private fun build(animator: ObjectAnimator, duration: Long, interpolator: TimeInterpolator?,
                      listener: Animator.AnimatorListener?): ObjectAnimator {
        animator.duration = duration
        // A null interpolator keeps the animator's default; a null listener adds none.
        interpolator?.let { animator.interpolator = it }
        listener?.let { animator.addListener(it) }
        return animator
    }
}

/*
 * Builds a column of hint text, a PatternLockView and a forgot link, and checks each finished
 * pattern against GesturePasswordStore. PatternHelper turns the pattern into its digit string, the
 * drawing is cleared, and the result decides which listener call is made. The failure count lives
 * only in this view, so a new view starts with MAX_TRIES tries again. On success GestureLockHelper
 * stops asking until something sets it back.
 */
package com.caltezo.okex.wiget.patternlockview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import com.caltezo.okex.wiget.patternlockview.utils.PatternHelper

/**
 * Asks for the gesture password: a hint, the dots, and a "forgot" link. A pattern equal to the
 * stored one unlocks (GestureLockHelper stops asking); after MAX_TRIES wrong ones the listener
 * hears that the limit is exceeded.
 */
class GestureVerifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    interface VerifyListener {
        fun onForgetPassword()
        fun onVerifySuccess()
        fun onVerifyLimitExceeded()
        fun onVerifyFailed()
    }

    companion object {
        const val MAX_TRIES = 5
    }

    private val tipsView = TextView(context)
    private val lockView = PatternLockView(context)
    private val forgetView = TextView(context)
    private var listener: VerifyListener? = null
    /**
     * Counts wrong patterns since the last success, limit or reset; it is always below MAX_TRIES
     * between calls.
     */
    private var failures = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        tipsView.gravity = Gravity.CENTER
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tipsView.setText(R.string.gesture_verify_title)
        forgetView.gravity = Gravity.CENTER
        forgetView.setTextColor(Color.parseColor("#3075EE"))
        forgetView.setText(R.string.gesture_verify_forget)
        val padding = (resources.displayMetrics.density * 24).toInt()
        tipsView.setPadding(padding, padding, padding, padding)
        forgetView.setPadding(padding, padding, padding, padding)
        addView(tipsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(lockView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(forgetView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        forgetView.setOnClickListener { listener?.onForgetPassword() }
        lockView.listener = object : PatternLockView.Listener {
            override fun onStarted() {}

            override fun onProgress(pattern: List<PatternLockView.Dot>) {}

            // onComplete only fires with at least one dot, so an empty stored password never
            // matches.
            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                verify(PatternHelper.patternToString(lockView, pattern))
            }

            override fun onCleared() {}
        }
    }

    fun setOnGestureVerifyListener(listener: VerifyListener) {
        this.listener = listener
    }

    private fun verify(password: String) {
        // Clearing first lets the user draw again straight away, whatever the result.
        lockView.clearPattern()
        if (password == GesturePasswordStore.getPassword()) {
            failures = 0
            tipsView.setText(R.string.gesture_verify_title)
            GestureLockHelper.setNeedVerify(false)
            listener?.onVerifySuccess()
            return
        }
        // With MAX_TRIES 5, after the first wrong pattern the hint says 4 remain and after the
        // fourth it says 1. The fifth resets the count and reports the limit without changing the
        // hint.
        failures++
        if (failures >= MAX_TRIES) {
            failures = 0
            listener?.onVerifyLimitExceeded()
        } else {
            tipsView.text = context.getString(R.string.gesture_verify_wrong, MAX_TRIES - failures)
            listener?.onVerifyFailed()
        }
    }

    /**
     * Back to a blank pattern and the first hint.
     */
    fun reset() {
        failures = 0
        tipsView.setText(R.string.gesture_verify_title)
        lockView.clearPattern()
    }
}

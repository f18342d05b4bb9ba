package com.caltezo.okex.wiget.patternlockview.utils

import com.caltezo.okex.wiget.patternlockview.PatternLockView

object PatternHelper {

    /**
     * The pattern as the numbers of its dots in drawing order, counted row by row from 0 (e.g.
     * "0124" for the top row and the centre).
     */
    @JvmStatic
    fun patternToString(view: PatternLockView, pattern: List<PatternLockView.Dot>): String =
            pattern.joinToString("") { (it.row * view.dotCount + it.column).toString() }
}

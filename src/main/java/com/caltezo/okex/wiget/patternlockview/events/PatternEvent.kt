package com.caltezo.okex.wiget.patternlockview.events

import com.caltezo.okex.wiget.patternlockview.PatternLockView

/**
 * One change of a PatternLockView: eventType is STARTED, PROGRESS, COMPLETE or CLEARED, with the
 * dots drawn so far.
 */
class PatternEvent(val eventType: Int, val pattern: List<PatternLockView.Dot>) {

    companion object {
        const val STARTED = 0
        const val PROGRESS = 1
        const val COMPLETE = 2
        const val CLEARED = 3
    }
}

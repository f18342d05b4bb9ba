package com.caltezo.okex.wiget.patternlockview

import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore

/**
 * Whether the gesture lock covers the protected pages now: a gesture is set and has not been
 * drawn since the app started, came back from the background after the required interval, or
 * switched accounts.
 */
object GestureLockHelper {

    @Volatile
    private var needVerify = true

    @JvmStatic
    fun setNeedVerify(need: Boolean) {
        needVerify = need
    }

    @JvmStatic
    fun isGestureOpen(): Boolean = GesturePasswordStore.isGestureSet() && needVerify
}

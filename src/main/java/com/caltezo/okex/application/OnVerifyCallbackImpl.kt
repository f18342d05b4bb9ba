package com.caltezo.okex.application

import android.app.Activity
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.wiget.patternlockview.GestureLockHelper
import com.caltezo.orouter.ORouter

/**
 * A protected screen came to the front: while the gesture lock is on for a logged-in user, the
 * gesture is asked for first.
 */
class OnVerifyCallbackImpl : com.caltezo.core.keyguard.KeyguardMonitor.OnVerifyCallback {
    override fun onHandleVerify(activity: Activity) {
        if (AccountManager.getInstance().isLoggedIn && GestureLockHelper.isGestureOpen()) {
            ORouter.create(activity).nav("gesture_verify")
        }
    }
}

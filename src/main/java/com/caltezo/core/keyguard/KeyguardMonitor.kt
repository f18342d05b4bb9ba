/*
 * Watches every activity resume in the application and asks screens implementing SecurityScreen
 * whether they need verification, handing those that do to the supplied callback. start registers
 * the lifecycle listener only once. Later calls are ignored, so the first application and callback
 * stay in effect, and nothing is checked before start runs.
 */
package com.caltezo.core.keyguard

import android.app.Activity
import android.app.Application
import com.caltezo.core.appdelegate.ActivityLifecycleAdapter

object KeyguardMonitor {

    private var mApp: Application? = null

    private var mIsStarted: Boolean = false

    private var mCallback: OnVerifyCallback? = null

    interface OnVerifyCallback {
        fun onHandleVerify(activity: Activity)
    }

    fun start(app: Application, callback: OnVerifyCallback) {
        if (!mIsStarted) {
            mApp = app
            mCallback = callback
            mApp?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            mIsStarted = true
        }
    }

    private fun reportActivityResumed(activity: Activity) {
        // Activities that don't implement SecurityScreen are never verified, while those that do
        // request verification by default.
        if (activity is SecurityScreen) {
            if (activity.shouldVerify()) {
                performVerify(activity)
            }
        }
    }

    private fun performVerify(activity: Activity) {
        mCallback?.onHandleVerify(activity)
    }

    private val activityLifecycleCallbacks = object : ActivityLifecycleAdapter() {
        override fun onActivityResumed(activity: Activity?) {
            activity?.let {
                KeyguardMonitor.reportActivityResumed(it)
            }
        }
    }
}

/*
 * Reports page start/end and activity resume/pause to TrackManager. BaseActivity screens are named
 * by their pageName through the base-class hooks, while ReactActivity screens come through the
 * plain Activity callbacks and are named by their class simple name. Page start is logged before
 * activity resume, and page end before activity pause. Exceptions are printed and swallowed so
 * that a tracking failure never interrupts the lifecycle.
 */
package com.caltezo.okex.application

import android.app.Activity
import com.facebook.react.ReactActivity
import com.caltezo.components.track.TrackManager
import com.caltezo.core.appdelegate.BaseActivityLifecycleCallbacks
import com.caltezo.core.base.BaseActivity

class ActivityTrackingCallback(fragmentLifeCycleCallback: AppFragmentLifeCycleCallback) : BaseActivityLifecycleCallbacks(fragmentLifeCycleCallback) {

    override fun onBaseActivityResumed(activity: BaseActivity) {
        try {
            TrackManager.onPageStarted(activity.pageName)
            TrackManager.onActivityResumed(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBaseActivityPaused(activity: BaseActivity) {
        try {
            TrackManager.onPageEnd(activity.pageName)
            TrackManager.onActivityPaused(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super runs first so the base class still does its own dispatch, and then only ReactActivity
     * instances are tracked here.
     */
    override fun onActivityResumed(activity: Activity?) {
        super.onActivityResumed(activity)
        if (activity is ReactActivity) {
            try {
                TrackManager.onPageStarted(activity.javaClass.simpleName)
                TrackManager.onActivityResumed(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Mirrors onActivityResumed and ends the page under the same simple name that was used to
     * start it.
     */
    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        if (activity is ReactActivity) {
            try {
                TrackManager.onPageEnd(activity.javaClass.simpleName)
                TrackManager.onActivityPaused(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

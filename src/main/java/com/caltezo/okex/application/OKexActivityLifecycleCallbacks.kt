/*
 * Forwards each of the seven activity lifecycle callbacks, with the same arguments, to one
 * ActivityTrackingCallback built around an AppFragmentLifeCycleCallback.
 */
package com.caltezo.okex.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's activity callbacks: every screen, and the fragments in it, is tracked as a page.
 */
class OKexActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Created once per instance of this class, so every activity reports to the same tracker and
     * the same fragment callback.
     */
    private val tracking = ActivityTrackingCallback(AppFragmentLifeCycleCallback())

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = tracking.onActivityCreated(activity, savedInstanceState)

    override fun onActivityStarted(activity: Activity) = tracking.onActivityStarted(activity)

    override fun onActivityResumed(activity: Activity) = tracking.onActivityResumed(activity)

    override fun onActivityPaused(activity: Activity) = tracking.onActivityPaused(activity)

    override fun onActivityStopped(activity: Activity) = tracking.onActivityStopped(activity)

    /**
     * outState is passed through as received, so anything the tracker writes into it is saved with
     * the activity.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = tracking.onActivitySaveInstanceState(activity, outState)

    override fun onActivityDestroyed(activity: Activity) = tracking.onActivityDestroyed(activity)
}

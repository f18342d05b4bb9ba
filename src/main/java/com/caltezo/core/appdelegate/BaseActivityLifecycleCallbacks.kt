package com.caltezo.core.appdelegate

import android.app.Activity
import android.app.FragmentManager
import android.os.Build
import android.os.Bundle
import com.caltezo.core.base.BaseActivity

/**
 * Activity callbacks that hand the resuming and pausing of the app's own screens (BaseActivity) to
 * onBaseActivityResumed/Paused, and watch the fragments of every activity with the given callbacks.
 */
open class BaseActivityLifecycleCallbacks(private val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks) : ActivityLifecycleAdapter() {

    open fun onBaseActivityResumed(activity: BaseActivity) {}

    open fun onBaseActivityPaused(activity: BaseActivity) {}

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        if (activity is BaseActivity) {
            onBaseActivityResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        if (activity is BaseActivity) {
            onBaseActivityPaused(activity)
        }
    }
}

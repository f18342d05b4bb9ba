package com.caltezo.okex.application

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.components.track.TrackManager

/**
 * Tracks the app's fragments as pages, by class name, while they are resumed.
 */
class AppFragmentLifeCycleCallback : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        TrackManager.onPageStarted(f.javaClass.simpleName)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        TrackManager.onPageEnd(f.javaClass.simpleName)
    }
}

package com.caltezo.components.track.umeng

import android.content.Context

/**
 * Page and activity lifecycle hooks of the Umeng analytics session.
 */
interface UmengLifecycleTracker {
    fun onActivityResumed(context: Context)

    fun onActivityPaused(context: Context)

    fun onPageStarted(page: String)

    fun onPageEnd(page: String)
}

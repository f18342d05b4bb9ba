/*
 * Sends events to MobclickAgent with the context kept by init; until init has run, events are
 * dropped. The activity and page hooks pass their argument straight through and do not depend on
 * init.
 */
package com.caltezo.components.track.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.caltezo.components.track.Tracker
import com.caltezo.components.track.umeng.UmengLifecycleTracker
import com.umeng.analytics.MobclickAgent

/**
 * Sends events, page views and activity sessions to Umeng analytics.
 */
@SuppressLint("StaticFieldLeak")
object AnalyticsTracker : Tracker, UmengLifecycleTracker {
    private var context: Context? = null

    override fun init(context: Context) {
        // The application context is kept instead of the one passed in, so this singleton never
        // holds on to an activity.
        this.context = context.applicationContext
    }

    override fun onEvent(eventId: String) {
        context?.let { MobclickAgent.onEvent(it, eventId) }
    }

    override fun onEvent(eventId: String, params: Map<String, String>) {
        context?.let { MobclickAgent.onEvent(it, eventId, params) }
    }

    override fun onActivityResumed(context: Context) {
        MobclickAgent.onResume(context)
    }

    override fun onActivityPaused(context: Context) {
        MobclickAgent.onPause(context)
    }

    override fun onPageStarted(page: String) {
        MobclickAgent.onPageStart(page)
    }

    override fun onPageEnd(page: String) {
        MobclickAgent.onPageEnd(page)
    }
}

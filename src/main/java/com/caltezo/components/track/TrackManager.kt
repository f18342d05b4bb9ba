/*
 * Singleton that registers the app's trackers and routes page and activity lifecycle events to
 * them. init runs once, guarded by the lateinit context: it stores the application context, adds
 * AnalyticsTracker and PageReportTracker, initializes the trackers and the report module, and
 * re-emits each string from the ev_account_login bus channel as a tracking event. Lifecycle
 * callbacks forward to AnalyticsTracker alone.
 */
package com.caltezo.components.track

import android.annotation.SuppressLint
import android.content.Context
import com.caltezo.components.track.analytics.AnalyticsTracker
import com.caltezo.components.track.report.PageReportTracker
import com.caltezo.components.track.report.ReportInitializer
import com.caltezo.components.track.umeng.UmengLifecycleTracker
import com.caltezo.rxutils.RxBus

/**
 * 事件埋点管理，所有页面生命周期事件，都在这里统一管理分发
 */
@SuppressLint("StaticFieldLeak")
object TrackManager : TrackerGroup(), UmengLifecycleTracker {

    private lateinit var mContext: Context

    fun init(context: Context) {
        if (!::mContext.isInitialized) {
            // The application context keeps this static object from holding an Activity.
            mContext = context.applicationContext
            installTrackers()
            initTrackers(context)
            ReportInitializer.init(context)
            RxBus.observe("ev_account_login")
                    .subscribe(object : RxBus.EventCallback<String>(this) {
                        override fun onEvent(t: String?) {
                            t?.onEvent()
                        }
                    })
        }
    }

    private fun installTrackers() {
        addTracker(AnalyticsTracker)
        addTracker(PageReportTracker)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes AnalyticsTracker after the group's own onDestroy has run.
        removeTracker(AnalyticsTracker)
    }

    override fun onActivityResumed(context: Context) {
        AnalyticsTracker.onActivityResumed(context)
    }

    override fun onActivityPaused(context: Context) {
        AnalyticsTracker.onActivityPaused(context)
    }

    override fun onPageStarted(page: String) {
        AnalyticsTracker.onPageStarted(page)
    }

    override fun onPageEnd(page: String) {
        AnalyticsTracker.onPageEnd(page)
    }

}

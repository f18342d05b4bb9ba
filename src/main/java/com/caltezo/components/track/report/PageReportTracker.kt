package com.caltezo.components.track.report

import android.util.Log
import com.caltezo.components.track.Tracker

/**
 * Reports page events (ids starting with "page_", such as page_olympus) to the log; other events
 * are left to the analytics tracker.
 */
object PageReportTracker : Tracker {
    private const val TAG = "PageReport"
    private const val PAGE_PREFIX = "page_"

    override fun onEvent(eventId: String) {
        onEvent(eventId, emptyMap())
    }

    override fun onEvent(eventId: String, params: Map<String, String>) {
        if (ReportInitializer.isInitialized && eventId.startsWith(PAGE_PREFIX)) {
            Log.i(TAG, if (params.isEmpty()) eventId else "$eventId $params")
        }
    }
}

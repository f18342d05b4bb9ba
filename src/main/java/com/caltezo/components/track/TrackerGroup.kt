/*
 * Passes each call to a copy-on-write list of trackers, so adding or removing one during a
 * delivery leaves that delivery's iteration untouched.
 */
package com.caltezo.components.track

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends every event to each installed tracker, in the order they were added.
 */
abstract class TrackerGroup {
    private val trackers = CopyOnWriteArrayList<Tracker>()

    fun addTracker(tracker: Tracker) {
        // A tracker already present by equals is skipped, so none receives an event twice.
        if (!trackers.contains(tracker)) {
            trackers.add(tracker)
        }
    }

    fun removeTracker(tracker: Tracker) {
        trackers.remove(tracker)
    }

    fun initTrackers(context: Context) {
        trackers.forEach { it.init(context) }
    }

    fun onEvent(eventId: String) {
        trackers.forEach { it.onEvent(eventId) }
    }

    fun onEvent(eventId: String, params: Map<String, String>) {
        trackers.forEach { it.onEvent(eventId, params) }
    }

    open fun onDestroy() {
        trackers.forEach { it.onDestroy() }
    }
}

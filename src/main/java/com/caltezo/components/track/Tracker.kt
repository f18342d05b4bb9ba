/*
 * Implementers must supply both onEvent overloads; init and onDestroy default to no-ops.
 */
package com.caltezo.components.track

import android.content.Context

/**
 * One destination of tracked events.
 */
interface Tracker {
    fun init(context: Context) {}

    fun onEvent(eventId: String)

    fun onEvent(eventId: String, params: Map<String, String>)

    fun onDestroy() {}
}

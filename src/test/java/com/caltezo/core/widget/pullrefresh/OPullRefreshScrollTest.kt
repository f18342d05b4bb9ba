/*
 * Sends synthetic touch gestures to an OPullRefreshScroll laid out at 480 x 800. pull dispatches a
 * down, two moves and an up along x = 200, from y = 100 down by the given distance, all with one
 * timestamp. A 40 px pull stays below the threshold, and a 400 px pull refreshes. A second pull is
 * ignored until finishRefresh.
 */
package com.caltezo.core.widget.pullrefresh

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The overview pages reload when pulled down far enough, once until finishRefresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OPullRefreshScrollTest {

    private val scroll = OPullRefreshScroll(RuntimeEnvironment.getApplication()).apply {
        // Measuring and laying out give the view real bounds for its touch handling.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    private fun pull(distance: Float) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 100f + distance / 2,
                MotionEvent.ACTION_MOVE to 100f + distance, MotionEvent.ACTION_UP to 100f + distance).forEach {
            // The same timestamp serves as both down time and event time for every event.
            scroll.dispatchTouchEvent(MotionEvent.obtain(time, time, it.first, 200f, it.second, 0))
        }
    }

    @Test
    fun pullPastTheHeaderRefreshesOnceUntilFinished() {
        var refreshes = 0
        scroll.setOnRefreshListener { refreshes++ }
        pull(40f)
        assertEquals(0, refreshes)
        pull(400f)
        // This pull comes while the first refresh is still running, so the count stays at 1.
        pull(400f)
        assertEquals(1, refreshes)
        scroll.finishRefresh()
        pull(400f)
        // After finishRefresh the same pull refreshes again.
        assertEquals(2, refreshes)
    }
}

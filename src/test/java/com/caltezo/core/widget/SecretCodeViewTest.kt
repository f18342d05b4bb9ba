/*
 * Drives SecretCodeView's countdown on Robolectric's main looper. idleFor advances virtual time,
 * so nothing waits in real time. One test checks that the button stays disabled while counting,
 * then restores its text and enabled state. The other checks that reset and disable act at once in
 * the middle of a countdown.
 */
package com.caltezo.core.widget

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The send-code button: it waits out its countdown before another code can be asked for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecretCodeViewTest {

    /**
     * Each test gets a new view. "Send" is the text that a finished or reset countdown must bring
     * back.
     */
    private val view = SecretCodeView(RuntimeEnvironment.getApplication()).apply { text = "Send" }

    @Test
    fun countdownBlocksResendUntilItEnds() {
        var finished = false
        view.startCountdownWithListener(object : SecretCodeView.CountdownListener {
            override fun onCountdownFinish() {
                finished = true
            }
        })
        // After 30 virtual seconds the view is still disabled and shows 30 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(view.isEnabled)
        assertEquals("30s", view.text.toString())
        // 31 more seconds pass the end, which calls onCountdownFinish and restores the saved text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(view.isEnabled && finished)
        assertEquals("Send", view.text.toString())
    }

    @Test
    fun resetAfterAFailedSendAllowsARetryAtOnce() {
        view.startCountdown()
        // Ends the countdown at once, so a retry does not wait for the time left.
        view.reset()
        assertTrue(view.isEnabled)
        assertEquals("Send", view.text.toString())
        view.startCountdown()
        view.disable()
        assertFalse(view.isEnabled)
    }
}

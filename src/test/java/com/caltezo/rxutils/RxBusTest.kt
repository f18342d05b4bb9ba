/*
 * Robolectric tests of RxBus, which delivers events by string name or by class, and of SubHelper,
 * which ends subscriptions by holder and optional tag. Recorder keeps every event string it gets.
 * Most tests post events and compare what each recorder received. The last checks the thread on
 * which events are handled.
 */
package com.caltezo.rxutils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxBusTest {

    private class Recorder(holder: Any, tag: Any? = null) : RxBus.EventCallback<String>(holder, tag) {
        val events = ArrayList<String>()
        override fun onEvent(event: String) {
            events.add(event)
        }
    }

    @Test
    fun eventsReachTheSubscribersOfThatNameOnly() {
        val holder = Any()
        val account = Recorder(holder)
        val network = Recorder(holder)
        RxBus.observe("ev_account_login", "ev_account_change").subscribe(account)
        RxBus.observe("ev_network_change").subscribe(network)
        val pages = ArrayList<Int>()
        // Observing by class delivers posted objects of that type, so post(3) lands here and the
        // string posts do not.
        RxBus.observe(Integer::class.java).subscribe { pages.add(it.toInt()) }

        RxBus.post("ev_account_change")
        RxBus.post("ev_network_change")
        RxBus.post("ev_other")
        RxBus.post(3)

        assertEquals(listOf("ev_account_change"), account.events)
        assertEquals(listOf("ev_network_change"), network.events)
        assertEquals(listOf(3), pages)
        SubHelper.unsubscribe(holder)
    }

    @Test
    fun aHoldersSubscriptionsEndWhenItIsReleased() {
        val screen = Any()
        val other = Any()
        val untagged = Recorder(screen)
        val tagged = Recorder(screen, "depth")
        val others = Recorder(other)
        listOf(untagged, tagged, others).forEach { RxBus.observe("ev_ws_open_v2").subscribe(it) }

        // Releasing screen with tag depth ends only tagged, so the first post reaches untagged and
        // others; releasing screen alone then ends untagged, so the second reaches others only:
        // counts 1, 0 and 2.
        SubHelper.unsubscribe(screen, "depth")
        RxBus.post("ev_ws_open_v2")
        SubHelper.unsubscribe(screen)
        RxBus.post("ev_ws_open_v2")

        assertEquals(1, untagged.events.size)
        assertEquals(0, tagged.events.size)
        assertEquals(2, others.events.size)
        SubHelper.unsubscribe(other)
    }

    @Test
    fun removingANameEndsItsSubscriptions() {
        val gesture = Recorder(this)
        RxBus.observe("event_gesture_close").subscribe(gesture)
        RxBus.remove("event_gesture_close")
        RxBus.post("event_gesture_close")
        assertEquals(0, gesture.events.size)
    }

    @Test
    fun screensHandleEventsOnTheMainThreadWhileASocketThreadPostsItsOwn() {
        val main = Thread.currentThread()
        val socketHandling = CountDownLatch(1)
        val release = CountDownLatch(1)
        val handledOn = LinkedHashMap<String, Thread>()
        val screen = Any()
        RxBus.observe("ev_ws_open_v2", "ev_coin_change", "ev_account_change")
            .subscribe(object : RxBus.EventCallback<String>(screen) {
                override fun onEvent(event: String) {
                    synchronized(handledOn) { handledOn[event] = Thread.currentThread() }
                    if (event == "ev_coin_change") RxBus.post("ev_account_change")
                    // Only an event handled off the main thread signals socketHandling and holds
                    // that thread until release, for at most 5 s.
                    if (Thread.currentThread() != main) {
                        socketHandling.countDown()
                        release.await(5, TimeUnit.SECONDS)
                    }
                }
            })

        val socket = Thread { RxBus.post("ev_ws_open_v2") }.apply { start() }
        socketHandling.await(1, TimeUnit.SECONDS)
        RxBus.post("ev_coin_change")
        release.countDown()
        socket.join()
        shadowOf(Looper.getMainLooper()).idle()

        // Map equality ignores LinkedHashMap order, so this checks only the thread for each name,
        // including the ev_account_change posted inside the handler and the socket thread's post.
        assertEquals(mapOf("ev_coin_change" to main, "ev_account_change" to main, "ev_ws_open_v2" to main), handledOn)
        SubHelper.unsubscribe(screen)
    }
}

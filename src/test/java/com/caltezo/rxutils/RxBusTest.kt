package com.caltezo.rxutils

import org.junit.Assert.assertEquals
import org.junit.Test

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
}

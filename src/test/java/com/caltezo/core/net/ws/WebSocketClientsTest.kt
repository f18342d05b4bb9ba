/*
 * Runs both websocket generations against a MockWebServer. serve queues one upgrade whose listener
 * records every client frame in received. Once a frame contains "subscribe", serve starts a thread
 * that sends the given push every 50 ms until sending fails. firstPush subscribes a WsCallBack
 * built on a holder object and idles the main looper until a push arrives or five seconds pass,
 * then unsubscribes through that holder. The v3 test checks the subscribe and unsubscribe frames;
 * the v2 test checks that a push reaches only the subscriber of its channel.
 */
package com.caltezo.core.net.ws

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.net.ws.v2.WsV2Client
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.net.ws.v3.WsSwapSocket
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.b2c.net.OtcWsService
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Subscriptions of both socket generations against a local websocket server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketClientsTest {

    private val server = MockWebServer()
    /**
     * Holds client frames in arrival order. The tests poll them with a five-second timeout.
     */
    private val received = LinkedBlockingQueue<JSONObject>()

    /** Answers a subscription with a feed of pushes, as a market feed does, until it closes. */
    private fun serve(push: (JSONObject) -> String) {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSON.parseObject(text)
                received.add(message)
                // The quotes keep an "unsubscribe" frame from matching, so it is recorded but
                // starts no feed.
                if (text.contains("\"subscribe\"")) {
                    // send returns false once the socket is closing or closed, which ends the loop
                    // and its thread.
                    Thread { while (webSocket.send(push(message))) Thread.sleep(50) }.start()
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Completes the close handshake when the client disconnects.
                webSocket.close(1000, null)
            }
        }))
        server.start()
    }

    /**
     * MockWebServer gives an http URL. Replacing the first "http" yields the ws scheme the clients
     * connect with.
     */
    private fun url() = server.url("/ws").toString().replaceFirst("http", "ws")

    private fun <T> firstPush(subscribe: (WsCallBack<T>) -> Unit): T? {
        var push: T? = null
        // The same object is later passed to SubHelper.unsubscribe to end this subscription.
        val holder = Any()
        subscribe(object : WsCallBack<T>(holder) {
            override fun onResp(t: T) {
                push = t
            }

            override fun onFail(e: WsException) {}
        })
        val end = System.currentTimeMillis() + 5000
        // Idling the main looper lets posted work run. The loop stops at the first push or after
        // 5000 ms, and returns null on a timeout.
        while (push == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // In the v3 test this removes the only subscriber, which produces the unsubscribe frame
        // asserted afterwards.
        SubHelper.unsubscribe(holder)
        return push
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aV3SubscriptionReceivesItsTableAndIsGivenUpWithItsLastSubscriber() {
        serve { """{"table":"swap/depth","action":"partial","data":[{"contract":"BTC-USD-SWAP","price":"7000"}]}""" }
        val socket = WsSwapSocket(RuntimeEnvironment.getApplication(), url())
        val args = WsSwapArgs.getArgs("depth", "BTC-USD-SWAP")

        val push = firstPush<WsSwapResp<List<JSONObject>>> {
            // The empty-string key carries the operation. The unsubscribe frame uses the same key,
            // as the assertion on it shows.
            socket.observe(object : TypeReference<WsSwapResp<List<JSONObject>>>() {}, hashMapOf<String, Any>("" to "subscribe", "args" to args))
                    .subscribe(it)
        }

        assertEquals("swap/depth", push!!.table)
        assertEquals("7000", push.data[0].getString("price"))
        // The first frame is the subscribe request with these args; the second, polled next, is
        // the unsubscribe.
        assertEquals(args, received.poll(5, TimeUnit.SECONDS)!!.getString("args"))
        val unsubscribe = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals("unsubscribe", unsubscribe.getString(""))
        assertEquals(args, unsubscribe.getString("args"))
        socket.disconnect()
    }

    @Test
    fun aV2SubscriptionOfTheAppsServiceReceivesThePushesOfItsChannel() {
        serve { """{"market":"spot","type":"ticker","base":"ltc","quote":"usdt","data":{"index":"1.2"}}""" }
        val socket = WsV2Client(RuntimeEnvironment.getApplication(), url())
        RequestManager.addWsClient(url(), socket)
        RequestManager.addWsService(OtcWsService::class.java, url())
        val otc = RequestManager.createWs(OtcWsService::class.java, null)

        // The btc subscriber is attached first, and its handler throws on any push. A push routed
        // to the wrong channel therefore shows up as an error.
        val other = otc.subIndexTicker(WsBean("spot", "ticker", "btc", "usdt", "1"))
                .subscribe { throw AssertionError("a push of another channel: $it") }
        val push = firstPush<WsResp<IndexTickerResp>> {
            otc.subIndexTicker(WsBean("spot", "ticker", "ltc", "usdt", "1")).subscribe(it)
        }

        assertEquals("ltc", push!!.base)
        assertEquals("1.2", push.data.index)
        // The first frame on the server is the earlier btc subscription, identified by its base.
        assertEquals("btc", received.poll(5, TimeUnit.SECONDS)!!.getJSONObject("args").getString("base"))
        // Disposes the btc subscription before the socket is closed.
        other.dispose()
        socket.disconnect()
    }
}

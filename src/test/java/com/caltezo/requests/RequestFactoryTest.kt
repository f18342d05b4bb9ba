/*
 * Drives C2CApiService calls, taken from RequestManager, against a local MockWebServer under
 * Robolectric, and checks both the HTTP requests sent and the replies delivered. setUp starts the
 * server, registers TestApi pointing at it and binds the service to that config by api name. Each
 * test queues canned replies and calls through call(), which waits for an HttpCallback to fill an
 * Outcome. The test then reads the recorded requests in arrival order.
 */
package com.caltezo.requests

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.common.ResponseChecker
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.event.RequestEvent
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import okhttp3.Headers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Calls through the app's own C2C service, as RequestManager hands it out, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestFactoryTest {

    private val server = MockWebServer()
    private val api = TestApi()

    /** An API like the app's: its own Referer, answers checked by ResponseChecker. */
    private inner class TestApi : RequestConfig() {
        var responseHeaders: Headers? = null
        override fun getApiName() = "test_api"
        // server.url("/") ends in a slash that removeSuffix drops, leaving scheme, host and port;
        // the first test expects this exact string back as the Referer header.
        override fun getBaseUrl() = server.url("/").toString().removeSuffix("/")
        override fun getHeaders(): Map<String, String> = mapOf("Referer" to baseUrl)
        // Receives a reply's headers; the first test reads the x-ok-token of its first reply here,
        // and each later reply replaces the stored value.
        override fun addHeaders(headers: Headers) {
            responseHeaders = headers
        }

        override fun <T> request(resultType: TypeReference<T>, endPoint: String): T =
                ResponseChecker.check(super.request(resultType, endPoint))
    }

    /**
     * showLoading raises loading and dismissLoading lowers it, so 0 after a call means every show
     * was matched by a dismiss.
     */
    private class Screen : LoadingCallback {
        var loading = 0
        var loadErrors = 0
        var logouts = 0
        override fun showLoading() {
            loading++
        }

        override fun dismissLoading() {
            loading--
        }

        override fun onLoadError() {
            loadErrors++
        }

        override fun onLogout() {
            logouts++
        }
    }

    private class Outcome<T> {
        var resp: T? = null
        var failure: HttpException? = null
        var mainThread = false
        val done get() = resp != null || failure != null
    }

    @Before
    fun setUp() {
        // initRequests, run by init, sets the Authorization header the first test expects on its
        // request, registers the config as test_api and binds C2CApiService to that name.
        server.start()
        RequestInitializer.init(RuntimeEnvironment.getApplication(), object : RequestsConfig() {
            override fun initRequests() {
                headers["Authorization"] = "token-1"
                RequestManager.addConfig(api)
                RequestManager.addService(C2CApiService::class.java, api.apiName)
            }
        })
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private val c2c get() = RequestManager.createService(C2CApiService::class.java)

    private fun <T> call(flow: Flowable<T>, screen: Screen, handled: Boolean = false): Outcome<T> {
        val outcome = Outcome<T>()
        flow.subscribe(object : HttpCallback<T>(screen, true) {
            override fun onResponse(t: T): Boolean {
                outcome.resp = t
                outcome.mainThread = Looper.myLooper() == Looper.getMainLooper()
                return handled
            }

            override fun onFail(e: HttpException): Boolean {
                outcome.failure = e
                return handled
            }
        })
        // Waits up to 5 s, idling the main looper every 5 ms, because the reply is delivered on
        // the main thread (the first test asserts mainThread) and Robolectric runs main-looper
        // tasks only when idled; on timeout the unfinished Outcome comes back and the caller's !!
        // fails.
        val end = System.currentTimeMillis() + 5000
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return outcome
    }

    @Test
    fun getsFillThePathOrSendTheBeanAsQueryAndParseTheEnvelope() {
        // MockWebServer answers in queue order, so the balance call gets the reply carrying
        // x-ok-token and the orders call the one with empty data.
        server.enqueue(MockResponse().setHeader("x-ok-token", "token-2")
                .setBody("""{"code":0,"data":{"available":1.5}}"""))
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{}}"""))
        val screen = Screen()

        val balance = call(c2c.queryUserBalance("usdt"), screen)
        assertEquals("token-2", api.responseHeaders!!.get("x-ok-token"))
        call(c2c.orders(C2COrdersReq().apply { status = "open"; pageIndex = 2 }), screen)

        val sent = server.takeRequest()
        assertEquals("GET", sent.method)
        assertEquals("/v3/c2c/accounts/balance/usdt", sent.requestUrl.encodedPath())
        assertEquals("token-1", sent.getHeader("Authorization"))
        assertEquals(api.baseUrl, sent.getHeader("Referer"))
        assertEquals(1.5, balance.resp!!.data.available, 0.0)
        assertTrue(balance.mainThread)
        val query = server.takeRequest().requestUrl
        // The orders bean is not part of the path: its status and pageIndex travel as query
        // parameters, pageIndex 2 as the text "2".
        assertEquals("/v3/c2c/orders/", query.encodedPath())
        assertEquals("open", query.queryParameter("status"))
        assertEquals("2", query.queryParameter("pageIndex"))
        assertEquals(0, screen.loading)
        SubHelper.unsubscribe(screen)
    }

    @Test
    fun postsSendABeanAsJsonOrAsFormFields() {
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val screen = Screen()

        call(c2c.paymentPaid("p7", C2COrderPaymentPaidReq().apply { receiptAccountId = 9 }), screen)
        call(c2c.sendTradingOrder(C2CPlaceOrderReq(5, 0.5, "pwd", "list")), screen)

        val json = server.takeRequest()
        assertEquals("/v3/c2c/orders/p7/payment/paid", json.requestUrl.encodedPath())
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"))
        // Comparing parsed objects ignores key order; the body also carries paymentProofFileUrls
        // as an empty array, though the test set only receiptAccountId.
        assertEquals(JSON.parseObject("""{"receiptAccountId":9,"paymentProofFileUrls":[]}"""),
                JSON.parseObject(json.body.readUtf8()))
        val form = server.takeRequest()
        assertEquals("POST", form.method)
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"))
        // The body is split on & and = without URL-decoding, which works because none of these
        // values needs encoding; arguments 5, 0.5, pwd and list fill the four fields in that
        // order.
        assertEquals(mapOf("publicTradingOrderId" to "5", "baseAmount" to "0.5", "tradePassword" to "pwd", "from" to "list"),
                form.body.readUtf8().split("&").associate { it.substringBefore("=") to it.substringAfter("=") })
        SubHelper.unsubscribe(screen)
    }

    @Test
    fun apiErrorCodesReachOnResponseAndLostCallsOnFail() {
        server.enqueue(MockResponse().setBody("""{"code":4015,"msg":"address frozen"}"""))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val screen = Screen()

        val apiError = call(c2c.queryUserBalance("usdt"), screen)
        val lost = call(c2c.queryUserBalance("usdt"), screen)

        // Code 4015 still reaches onResponse with its code and msg and no failure, while the
        // dropped connection reaches onFail with CODE_NETWORK; loadErrors is 1, so only the lost
        // call triggered onLoadError.
        assertEquals(4015, apiError.resp!!.code)
        assertEquals("address frozen", apiError.resp!!.msg)
        assertNull(apiError.failure)
        assertEquals(HttpException.CODE_NETWORK, lost.failure!!.code)
        assertEquals(1, screen.loadErrors)
        SubHelper.unsubscribe(screen)
    }

    @Test
    fun anExpiredLoginIsAnnouncedAndLogsTheScreenOut() {
        server.enqueue(MockResponse().setBody("""{"code":800,"msg":"please log in"}"""))
        val screen = Screen()
        val events = ArrayList<RequestEvent>()
        val bus = RxBus.observe(RequestEvent::class.java).subscribe { events.add(it) }

        val outcome = call(c2c.queryUserBalance("usdt"), screen)

        // Code 800 marks the reply as token expired, logs the screen out once and posts exactly
        // one RequestEvent, of type TYPE_TOKEN_EXPIRED, which the bus subscription made before the
        // call catches.
        assertTrue(outcome.resp!!.isTokenExpired)
        assertEquals(1, screen.logouts)
        assertEquals(RequestEvent.TYPE_TOKEN_EXPIRED, events.single().type)
        bus.dispose()
        SubHelper.unsubscribe(screen)
    }
}

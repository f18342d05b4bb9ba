package com.caltezo.requests

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.common.ResponseChecker
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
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

/** Calls built the way the service proxies build them, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestFactoryTest {

    private val server = MockWebServer()
    private val api = TestApi()

    /** An API like the app's: its own Referer, answers checked by ResponseChecker. */
    private inner class TestApi : RequestConfig() {
        var responseHeaders: Headers? = null
        override fun getApiName() = "test_api"
        override fun getBaseUrl() = server.url("/").toString().removeSuffix("/")
        override fun getHeaders(): Map<String, String> = mapOf("Referer" to baseUrl)
        override fun addHeaders(headers: Headers) {
            responseHeaders = headers
        }

        override fun <T> request(resultType: TypeReference<T>, endPoint: String): T =
                ResponseChecker.check(super.request(resultType, endPoint))
    }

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
        server.start()
        RequestInitializer.init(RuntimeEnvironment.getApplication(), object : RequestsConfig() {
            override fun initRequests() {
                headers["Authorization"] = "token-1"
                RequestManager.addConfig(api)
            }
        })
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun tickers(path: String, method: Int, bodyType: Int, pathParams: Map<String, Any>, params: Map<String, Any>) =
            RequestFactory.create(api).path(path).method(method).bodyType(bodyType)
                    .request(object : TypeReference<BaseResp<TickerBean.Resp>>() {}, HashMap(pathParams), HashMap(params))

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
        val end = System.currentTimeMillis() + 5000
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return outcome
    }

    @Test
    fun aGetFillsThePathSendsTheRestAsQueryAndParsesTheEnvelope() {
        server.enqueue(MockResponse().setHeader("x-ok-token", "token-2")
                .setBody("""{"code":0,"data":[{"symbol":"btc_usdt","last":"1.5"}]}"""))
        val screen = Screen()

        val outcome = call(tickers("/v2/asset/{currency}/tickers", 2, 1,
                mapOf("currency" to "btc", "currencyId" to 3), mapOf("" to TickerBean.Req())), screen)

        val sent = server.takeRequest()
        assertEquals("GET", sent.method)
        assertEquals("/v2/asset/btc/tickers", sent.requestUrl.encodedPath())
        assertEquals("3", sent.requestUrl.queryParameter("currencyId"))
        assertEquals("5000", sent.requestUrl.queryParameter("number"))
        assertEquals("-volume", sent.requestUrl.queryParameter("sort"))
        assertEquals("token-1", sent.getHeader("Authorization"))
        assertEquals(api.baseUrl, sent.getHeader("Referer"))
        assertEquals("1.5", outcome.resp!!.data[0].last)
        assertTrue(outcome.mainThread)
        assertEquals("token-2", api.responseHeaders!!.get("x-ok-token"))
        assertEquals(0, screen.loading)
        SubHelper.unsubscribe(screen)
    }

    @Test
    fun postsSendABeanAsJsonOrAsFormFields() {
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val screen = Screen()

        call(tickers("/v2/spot/order/add", 1, 1, mapOf(), mapOf("" to TickerBean.Req(), "symbol" to "btc_usdt")), screen)
        call(tickers("/v2/asset/withdraw/address", 1, 2, mapOf(), mapOf("" to TickerBean.Req(), "symbol" to "btc_usdt")), screen)

        val json = server.takeRequest()
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"))
        assertEquals(JSON.parseObject("""{"number":5000,"sort":"-volume","symbol":"btc_usdt"}"""),
                JSON.parseObject(json.body.readUtf8()))
        val form = server.takeRequest()
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"))
        assertEquals("number=5000&sort=-volume&symbol=btc_usdt", form.body.readUtf8())
        SubHelper.unsubscribe(screen)
    }

    @Test
    fun apiErrorCodesReachOnResponseAndLostCallsOnFail() {
        server.enqueue(MockResponse().setBody("""{"code":4015,"msg":"address frozen"}"""))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val screen = Screen()

        val apiError = call(tickers("/v2/asset/withdraw", 1, 1, mapOf(), mapOf()), screen)
        val lost = call(tickers("/v2/asset/withdraw", 1, 1, mapOf(), mapOf()), screen)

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

        val outcome = call(tickers("/v2/users/info", 2, 1, mapOf(), mapOf()), screen)

        assertTrue(outcome.resp!!.isTokenExpired)
        assertEquals(1, screen.logouts)
        assertEquals(RequestEvent.TYPE_TOKEN_EXPIRED, events.single().type)
        bus.dispose()
        SubHelper.unsubscribe(screen)
    }
}

/*
 * Checks, under Robolectric and with the server that StandInServer starts for each test, that an
 * e-mail login on the login screen fills AccountManager's current account. It also checks that a
 * spot ticker subscription made through WsService2 receives a push carrying data.
 */
package com.caltezo.okex

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.ws.v2.WsBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A login and a market subscription through the app's own request layer, against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginAndMarketTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun emailLoginOnTheLoginScreenSignsTheAccountIn() {
        logIn("demo@example.com", "Demo1234")
        val account = AccountManager.getInstance().currentAccount
        assertEquals("demo@example.com", account.loginName)
        assertTrue(account.loginToken.isNotEmpty())
    }

    @Test
    fun spotTickerSubscriptionReceivesPushes() {
        var pushed: TickerBean.Resp.DataBean? = null
        val subscription = ServiceFactory.createService(WsService2::class.java)
                .subSingleTicker(WsBean("spot", "ticker", "btc", "usdt", "0"))
                .subscribe { if (it.isDataValid) pushed = it.data }
        // Idles the main looper for up to 30 seconds, since runUntil triples its 10 000 ms, until
        // a push arrives. Only pushes whose isDataValid holds are kept, so an empty answer cannot
        // end the wait.
        runUntil(10_000) { pushed != null }
        subscription.dispose()
        val last = pushed!!
        assertEquals("btc_usdt", last.symbol)
        assertTrue(last.last.toDouble() > 0)
    }
}

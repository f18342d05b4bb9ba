package com.caltezo.okex

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.okex.net.config.OKExRequestsConfig
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.LoginViewPagerAdapter
import exchangeserver.ExchangeServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A login and a market subscription through the app's own request layer, against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginAndMarketTest {

    private lateinit var server: ExchangeServer

    @Before
    fun startServer() {
        server = ExchangeServer.start()
        server.pointApp()
        OKExRequestsConfig.initWsClient()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun runUntil(seconds: Int, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            looper.idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun emailLoginOnTheLoginScreenSignsTheAccountIn() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val page = (screen.findViewById<android.support.v4.view.ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter)
                .mEmailLoginFragment.view!!
        page.findViewById<EditText>(R.id.et_username).setText("demo@example.com")
        page.findViewById<EditText>(R.id.et_password).setText("Demo1234")
        page.findViewById<Button>(R.id.btn_login).performClick()

        runUntil(10) { AccountManager.getInstance().isLoggedIn }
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
        runUntil(10) { pushed != null }
        subscription.dispose()
        val last = pushed!!
        assertEquals("btc_usdt", last.symbol)
        assertTrue(last.last.toDouble() > 0)
    }
}

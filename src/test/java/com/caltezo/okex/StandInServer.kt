package com.caltezo.okex

import android.os.Looper
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.EditText
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.net.config.OKExRequestsConfig
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.LoginViewPagerAdapter
import exchangeserver.ExchangeServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Starts the stand-in for the exchange's servers before each test, points the app's settings at it, and stops it after. */
class StandInServer : ExternalResource() {

    lateinit var server: ExchangeServer

    override fun before() {
        // The app's singletons outlive each test's application: no login carries over from another test.
        AccountManager.getInstance().run { if (isLoggedIn) logout() }
        server = ExchangeServer.start()
        // The app's own settings point it at the server, as the debug URL editor does.
        server.pointApp()
        OKExRequestsConfig.initWsClient()
    }

    override fun after() {
        server.stop()
    }
}

/** Lets the main thread run what the app posted, while answers come in from the server. */
fun runFor(millis: Long) = idle(millis) { false }

/** Runs the main thread until [done] holds, or thrice [millis] have passed (a loaded machine answers slower). */
fun runUntil(millis: Long, done: () -> Boolean) = idle(3 * millis, done)

private fun idle(millis: Long, done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        looper.idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Logs in on the login screen's e-mail page, as a person does. */
fun logIn(email: String = "demo@example.com", password: String = "Demo1234") {
    val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    val page = (screen.findViewById<ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter).mEmailLoginFragment.view!!
    page.findViewById<EditText>(R.id.et_username).setText(email)
    page.findViewById<EditText>(R.id.et_password).setText(password)
    page.findViewById<Button>(R.id.btn_login).performClick()
    runUntil(10_000) { AccountManager.getInstance().isLoggedIn }
    assertTrue("logged in as $email", AccountManager.getInstance().isLoggedIn)
}

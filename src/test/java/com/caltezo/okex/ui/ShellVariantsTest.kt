/*
 * Runs two variant builds of the shell against the server that StandInServer starts, by changing
 * config values and app state while the app runs. One is a white-label channel with a locked
 * exchange and info tabs; the other is the dynamic-exchange build, where a broker is chosen before
 * login. After each test, putTheExchangesBuildBack writes those config keys back, resets
 * AppVersionManager.appType and initialises the request layer again. This keeps the next test from
 * starting in a variant build.
 */
package com.caltezo.okex.ui

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.caltezo.biz.common.AppVersionManager
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.setConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.net.config.OKExRequestsConfig
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.brokers.BrokersSelectionActivity
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.LoginViewPagerAdapter
import com.caltezo.requests.RequestInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The builds the shell serves beside the exchange's own: a broker's white-label app (app type 1 for
 * its channel, a locked exchange, the info tabs) and the dynamic-exchange build (brokers to choose).
 */
@RunWith(RobolectricTestRunner::class)
class ShellVariantsTest {

    @get:Rule
    val standIn = StandInServer()

    /** The settings these builds change, put back as the exchange's own build has them. */
    @After
    fun putTheExchangesBuildBack() {
        // The exchange build's own value for each key a variant may have changed, written back one
        // by one.
        mapOf("KEY_SUPPORT_DYNAMIC_EXCHANGE" to false, "KEY_LOCKING_EXCHANGE" to -1, "KEY_IS_C2C_ENABLE" to true,
                "KEY_ENABLE_HOME_MODULE" to true, "KEY_ENABLE_INFO_MODULE" to false).forEach { setConfigValue(it.key, it.value) }
        AppVersionManager.appType = 0
        // A fresh OKExRequestsConfig makes the request layer start again from the restored
        // settings.
        RequestInitializer.init(RuntimeEnvironment.getApplication(), OKExRequestsConfig())
    }

    @Test
    fun whiteLabelChannelShowsTheNewsAndAlertFeeds() {
        val app = RuntimeEnvironment.getApplication()
        // The channel name is put into the package's manifest metadata before WelcomeActivity is
        // built, so its start-up sees the white-label channel.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("UMENG_CHANNEL", "whitelabel")
        setConfigValue("KEY_LOCKING_EXCHANGE", 1)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        runFor(500)
        // The permission button moves the welcome flow on. The main screen is then built from the
        // intent WelcomeActivity started.
        welcome.fragmentManager.findFragmentByTag("WelcomeActivity")!!.view!!.findViewById<View>(R.id.permission_bt).performClick()
        runFor(2500)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // App type 1 marks the white-label build, whose main screen has no okextab_SY tab.
        assertEquals(1, AppVersionManager.appType)
        assertFalse(main.tabIndexMap.containsKey("okextab_SY"))
        main.btmNavi.selectedItemId = R.id.menu_item_info
        runUntil(5000) { texts(main).contains("Bitcoin holds its weekly range as volumes fall") }
        assertTrue(texts(main).contains("Chain Notes"))
        main.btmNavi.selectedItemId = R.id.menu_item_alerts
        runUntil(5000) { texts(main).any { it.startsWith("BTC/USDT trades at ") } }
        assertTrue(texts(main).any { it.startsWith("LTC/BTC trades at ") })
        // A news host that answers with an error page, not JSON, ends the reload and keeps the news shown.
        setConfigValue("KEY_INFO_API_URL", standIn.server.baseUrl() + "/nowhere")
        main.btmNavi.selectedItemId = R.id.menu_item_info
        // Reopening the info tab reloads from the failing host. Two seconds later the earlier news
        // must still be shown.
        runFor(2000)
        assertTrue(texts(main).contains("Chain Notes"))
    }

    @Test
    fun brokersComeFromTheServerAndASubAccountsLoginSwitchesToItsBroker() {
        setConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", true)
        // The request layer is initialised again after the key changes, then idles so the broker
        // list can load.
        RequestInitializer.init(RuntimeEnvironment.getApplication(), OKExRequestsConfig())
        runFor(1500)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val pages = login.findViewById<ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter
        pages.mEmailLoginFragment.view!!.findViewById<View>(R.id.tv_exchange).performClick()
        val picker = Robolectric.buildActivity(BrokersSelectionActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        runFor(500)
        val list = picker.findViewById<View>(R.id.fragment_container).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        // The picker's container holds a ListView as its first child, and its adapter items are
        // the broker names in order.
        assertEquals(listOf("Demo Exchange", "North Broker"), (0 until list.count).map { list.adapter.getItem(it) })
        // C2C is switched off first, so the wait below can pass only once choosing the broker
        // switches it back on.
        setConfigValue("KEY_IS_C2C_ENABLE", false)
        list.performItemClick(null, 0, 0)
        // The broker's refer URL is written at once on the click, before its detail arrives.
        assertEquals("https://www.exchange.example", getConfigValue<String>("KEY_OKEX_REFER_URL"))
        // The chosen broker's modules (from its detail) include C2C trading.
        runUntil(5000) { getConfigValue("KEY_IS_C2C_ENABLE") }
        assertTrue(getConfigValue("KEY_IS_C2C_ENABLE"))

        // Page 2 of the login pager holds the sub-account login.
        login.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        val sub = pages.mSubLoginFragment.view!!
        sub.findViewById<EditText>(R.id.et_username).setText("northtrader1")
        sub.findViewById<EditText>(R.id.et_password).setText("Demo1234")
        sub.findViewById<View>(R.id.btn_login).performClick()
        // Waits for both the login and C2C going off again, which together show the switch to the
        // sub-account's broker.
        runUntil(8000) { AccountManager.getInstance().isLoggedIn && !getConfigValue<Boolean>("KEY_IS_C2C_ENABLE") }
        assertEquals("northtrader1", AccountManager.getInstance().currentAccount.loginName)
        assertEquals("North Broker", BrokersManager.getSelectedBrokerInfo()!!.securitiesName)
        assertFalse(getConfigValue("KEY_IS_C2C_ENABLE"))
    }
}

/*
 * Drives the login, captcha, password-reset, registration and rate-history screens through
 * Robolectric as a user would, against the StandInServer rule that each test installs. Console
 * copies System.out into a buffer, so codes the server prints can be read back, and sendCode pairs
 * a button tap with that read. loginPage and logInOn build a LoginActivity and reach one page
 * fragment through its ViewPager adapter; logInOn leaves AccountManager logged in for the steps
 * that follow. Console is one object for the whole process, so each test clears it in @Before
 * before any code is awaited.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdActivity
import com.caltezo.okex.ui.mine.rate.ExchangeRateHisActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.OutputStream
import java.io.PrintStream

/** What the stand-in prints as it "sends" codes (SMS, e-mail, captcha, authenticator), read as a person reads them. */
internal object Console {
    /**
     * Holds every character written to System.out since the last clear(); StringBuffer is
     * synchronized, so an append and the lines() read in awaitCode never interleave within one
     * call.
     */
    private val printed = StringBuffer()
    /**
     * Indices of buffer lines already returned, so two waits on the same subject give successive
     * codes rather than the first one twice.
     */
    private val read = HashSet<Int>()
    /**
     * Captures 4 to 8 digits after "code is" or "now:", with an optional space between; for
     * example "captcha code is 4821" yields "4821".
     */
    private val code = Regex("(?:code is|now:) ?(\\d{4,8})")

    /**
     * Runs once, on first use of Console, and wraps whichever stream is System.out at that moment,
     * so output still reaches it as well as the buffer.
     */
    init {
        val original = System.out
        System.setOut(PrintStream(object : OutputStream() {
            // Each written byte is passed on unchanged and also appended as one char, so the
            // buffer grows one char per byte.
            override fun write(b: Int) {
                original.write(b)
                printed.append(b.toChar())
            }
        }, true))
    }

    /**
     * Buffer and read set are cleared together because the indices in read point into the buffer;
     * stale indices would hide new lines at those positions.
     */
    fun clear() {
        printed.setLength(0)
        read.clear()
    }

    /** Waits for a code printed on a line that mentions [about], which no earlier call returned. */
    fun awaitCode(about: String): String {
        // runUntil repeats the block until it returns true or its limit of 5_000 passes; found
        // carries the match out of the lambda.
        var found: String? = null
        runUntil(5_000) {
            val lines = printed.lines()
            // Takes the first line that is unread, mentions about and contains a code; with
            // "captcha code is 1234" at index 0 already read and "captcha code is 5678" at index
            // 1, index is 1.
            val index = lines.indices.firstOrNull { it !in read && about in lines[it] && code.containsMatchIn(lines[it]) }
            // The line is marked read before its digits are taken, so the next call about the same
            // subject moves on to a later line.
            index?.let { read.add(it); found = code.find(lines[it])!!.groupValues[1] }
            found != null
        }
        // If no such line appeared in time, the test fails with an AssertionError naming the
        // subject.
        return found ?: throw AssertionError("no code printed about $about")
    }
}

/** Taps a "send code" button and reads the code the stand-in printed about [about], once the page said it went out. */
internal fun sendCode(button: View, about: String): String {
    // Toasts are reset first, so the wait below can only end on a toast caused by this tap.
    ShadowToast.reset()
    button.performClick()
    val code = Console.awaitCode(about)
    // The code may be printed before the page handles the reply; waiting for the page's toast
    // makes the caller continue only once the page has shown the send result.
    runUntil(5_000) { ShadowToast.getLatestToast() != null }
    return code
}

/** The screen an intent that the app started opens. */
@Suppress("UNCHECKED_CAST")
internal fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/**
 * Resolves an app string resource, formatted with args, to compare with the text a screen shows.
 */
internal fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

/** One page (phone, e-mail, sub-account) of a login screen. */
internal fun loginPage(page: LoginViewPagerAdapter.() -> Fragment, login: LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get()): View =
        (login.findViewById<ViewPager>(R.id.view_pager).adapter as LoginViewPagerAdapter).page().view!!

/** Logs in on one page of the login screen, as a person does, then closes the screen. */
internal fun logInOn(page: LoginViewPagerAdapter.() -> Fragment, name: String, password: String = "Demo1234") {
    // The controller is kept, not just the activity, so the screen can be run through its
    // remaining lifecycle after the login.
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
    val view = loginPage(page, login.get())
    view.findViewById<EditText>(R.id.et_username).setText(name)
    view.findViewById<EditText>(R.id.et_password).setText(password)
    view.findViewById<View>(R.id.btn_login).performClick()
    // Polls AccountManager for up to 10_000, and the assertion below fails with the account name
    // if the login never completed.
    runUntil(10_000) { AccountManager.getInstance().isLoggedIn }
    assertTrue("logged in as $name", AccountManager.getInstance().isLoggedIn)
    // Pausing, stopping and destroying the screen means the login activity does not stay live into
    // the test's next step.
    login.pause().stop().destroy()
}

/** Login by a sub-account, the captcha, a forgotten password, registration with its address check, and the rate history. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * A fresh StandInServer rule wraps each test, so account changes made by one test do not carry
     * into another.
     */
    @get:Rule
    val standIn = StandInServer()

    /**
     * Console outlives each test, so its buffer and read lines are cleared before any code is
     * awaited.
     */
    @Before
    fun listen() = Console.clear()

    /**
     * Fills the page and taps login without asserting; the wait ends on whichever answer the
     * screen gives, a toast or a showing dialog that holds a captcha field.
     */
    private fun submit(page: View, name: String, password: String) {
        ShadowToast.reset()
        page.findViewById<EditText>(R.id.et_username).setText(name)
        page.findViewById<EditText>(R.id.et_password).setText(password)
        page.findViewById<View>(R.id.btn_login).performClick()
        runUntil(5_000) { ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.edit_captcha) != null } == true }
    }

    @Test
    fun subAccountLogsInByItsName() {
        // The sub-account page of a freshly built LoginActivity.
        val page = loginPage({ mSubLoginFragment })
        submit(page, "12345678", "Trade1234")
        // A name of digits alone is refused with the referer_error message.
        assertEquals(string(R.string.referer_error), ShadowToast.getTextOfLatestToast())
        // logInOn builds its own LoginActivity, so the first screen's error state plays no part
        // here.
        logInOn({ mSubLoginFragment }, "demotrader1", "Trade1234")
        val account = AccountManager.getInstance().currentAccount
        assertEquals("demotrader1", account.loginName)
        assertTrue(account.isSubUser)
    }

    @Test
    fun captchaAfterThreeWrongPasswordsTakesThePrintedDigits() {
        val page = loginPage({ mEmailLoginFragment })
        // Each of the three wrong attempts is answered by a toast, which is what each submit waits
        // for.
        repeat(3) { submit(page, "demo@example.com", "Wrong1234") }
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast())
        // With the right password, submit's wait ends on the captcha dialog rather than on a
        // toast.
        submit(page, "demo@example.com", "Demo1234")
        val first = Console.awaitCode("captcha")
        val dialog = ShadowDialog.getLatestDialog()
        // The typed value always differs from the printed code: "1111" when the printed code is
        // "0000", otherwise "0000".
        dialog.findViewById<EditText>(R.id.edit_captcha).setText(if (first == "0000") "1111" else "0000")
        dialog.findViewById<View>(R.id.dialog_btn_ok).performClick()
        // The wrong answer makes the server print another captcha line; the first line is already
        // in read, so this returns the new digits.
        val second = Console.awaitCode("captcha")
        assertFalse(AccountManager.getInstance().isLoggedIn)
        // The latest dialog is looked up again rather than reusing dialog, so the second code goes
        // into whichever captcha dialog is showing after the wrong entry.
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<EditText>(R.id.edit_captcha).setText(second)
        again.findViewById<View>(R.id.dialog_btn_ok).performClick()
        runUntil(5_000) { AccountManager.getInstance().isLoggedIn }
        assertEquals("demo@example.com", AccountManager.getInstance().currentAccount.loginName)
    }

    @Test
    fun forgottenPasswordIsResetWithTheCodeSentToTheAccount() {
        val screen = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        // Gives the freshly set-up screen 300 of runFor time before any field is filled.
        runFor(300)
        screen.findViewById<EditText>(R.id.et_username).setText("demo@example.com")
        // The username is typed before sendCode runs, so the send tap uses that address; the code
        // it returns goes into et_secret.
        screen.findViewById<EditText>(R.id.et_secret).setText(sendCode(screen.findViewById(R.id.tv_send_sec), "demo@example.com"))
        screen.findViewById<View>(R.id.btn_next).performClick()
        // The new-password fields exist only after btn_next is accepted, so their presence marks
        // the second step.
        runUntil(5_000) { screen.findViewById<View>(R.id.v_eye_pass) != null }
        screen.findViewById<EyePassView>(R.id.v_eye_pass).edit.setText("Fresh1234")
        screen.findViewById<EyePassView>(R.id.v_eye_pass_again).edit.setText("Fresh1234")
        ShadowToast.reset()
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        runUntil(5_000) { ShadowToast.getLatestToast() != null }
        assertEquals(string(R.string.otc_modify_success), ShadowToast.getTextOfLatestToast())
        // After a successful reset the screen starts LoginActivity next.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        submit(loginPage({ mEmailLoginFragment }), "demo@example.com", "Demo1234")
        // The old password is now refused.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast())
        logInOn({ mEmailLoginFragment }, "demo@example.com", "Fresh1234")
    }

    @Test
    fun phoneRegistrationPassesTheAddressCheckAndSignsTheAccountIn() {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        runFor(1_000)
        // The page's address check found the address allowed: no "not available" dialog.
        assertNull(ShadowDialog.getLatestDialog())
        screen.findViewById<EditText>(R.id.et_username).setText("13600000000")
        // The code is requested for the number just typed and read from the line that mentions it.
        screen.findViewById<EditText>(R.id.et_secret).setText(sendCode(screen.findViewById(R.id.tv_send_sec), "13600000000"))
        screen.findViewById<EyePassView>(R.id.v_eye_pass).edit.setText("Join12345")
        screen.findViewById<View>(R.id.btn_register).performClick()
        runUntil(5_000) { AccountManager.getInstance().isLoggedIn }
        assertEquals("13600000000", AccountManager.getInstance().currentAccount.loginName)
        // After registering, the screen starts GestureSetActivity next.
        assertEquals(GestureSetActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateHistoryListsTheDailyRatesOfTheValuationCurrency() {
        // The valuation currency id is saved before the screen is built.
        FuturesSettings.saveValuationCurrencyId(RuntimeEnvironment.getApplication(), 1)
        val screen = Robolectric.buildActivity(ExchangeRateHisActivity::class.java).setup().get()
        val refresh = screen.findViewById<ViewGroup>(R.id.list_view)
        // The view with id list_view is a container; the ListView is found among its direct
        // children and first throws if there is none.
        val list = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it is ListView } as ListView
        // Waits until rows are bound and the today view exists, since both fill in only after the
        // server replies.
        runUntil(5_000) { list.adapter.count > 0 && screen.findViewById<View>(R.id.exchange_rate_today) != null }
        // Exactly 30 daily rows are listed.
        assertEquals(30, list.adapter.count)
        assertEquals("7.1000", screen.findViewById<TextView>(R.id.exchange_rate_today).text.toString())
    }
}

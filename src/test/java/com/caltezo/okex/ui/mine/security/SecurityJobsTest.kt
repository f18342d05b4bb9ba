/*
 * Walks the security centre screens of SecurityActivityV2 through Robolectric for the two accounts
 * the StandInServer rule serves, each test logging in first through logInOn. row finds a list row
 * by its title after forcing a tall layout, tap opens the activity that row started, and fillCodes
 * and confirmCodes type in codes read from Console. One ActivityController is kept across the
 * steps of a test, so reload can pause and resume the same screen and its rows can be read again.
 * The pattern-lock tests call PatternLockView's listener directly and check what
 * GesturePasswordStore holds.
 */
package com.caltezo.okex.ui.mine.security

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OnVerifyCallbackImpl
import com.caltezo.okex.StandInServer
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.mine.gesture.GestureVerifyActivity
import com.caltezo.okex.ui.mine.login.Console
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.logInOn
import com.caltezo.okex.ui.mine.login.loginPage
import com.caltezo.okex.ui.mine.login.open
import com.caltezo.okex.ui.mine.login.sendCode
import com.caltezo.okex.ui.mine.login.string
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import com.caltezo.okex.wiget.patternlockview.PatternLockView.Dot
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The security centre's jobs, each asking the codes the stand-in wants: e-mail for demo@ (no phone,
 * no authenticator), SMS and authenticator for secure@; and the pattern lock with its keyguard.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityJobsTest {

    /**
     * A fresh StandInServer rule wraps each test, so a password, phone or switch changed by one
     * test starts unchanged in the next.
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
     * The test's own pattern, expected to be stored as "0124", which matches row times 3 plus
     * column for each dot: (1,1) gives 1*3+1 = 4.
     */
    private val ownPattern = listOf(Dot(0, 0), Dot(0, 1), Dot(0, 2), Dot(1, 1))

    /**
     * Returns the controller rather than the activity, so callers can reload the same screen
     * later.
     */
    private fun security() = Robolectric.buildActivity(SecurityActivityV2::class.java).setup()

    /** The security list comes back to the front and reloads the account. */
    private fun reload(screen: ActivityController<SecurityActivityV2>) {
        // Pausing then resuming runs onResume again; the runFor after it lets the reload that
        // follows finish before rows are read.
        screen.pause().resume()
        runFor(1_000)
    }

    /** The row with this title in a list of [root] (the list laid out tall enough to hold every row). */
    private fun row(root: Activity, title: Int): View = row(root.window.decorView, title)

    /**
     * A RecyclerView has no child views until it is measured and laid out; the exact 1080 by 6000
     * size is tall enough for every row to be bound, not just those of a normal screen.
     */
    private fun row(root: View, title: Int): View {
        val list = root.findViewById<RecyclerView>(R.id.rcv_view)
        // Waits for more than one item, since the list shows its full rows only after the account
        // loads.
        runUntil(5_000) { list.adapter!!.itemCount > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        // Rows without a tv_title give null and never match; first throws NoSuchElementException
        // when no row has the title, which fails the test.
        return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_title)?.text == string(title) }
    }

    private fun content(screen: Activity, title: Int) = row(screen, title).findViewById<TextView>(R.id.tv_content).text.toString()

    /** Opens the screen that a row of a list starts. */
    private fun tap(screen: Activity, title: Int): Activity {
        row(screen, title).performClick()
        // open builds the activity named by the recorded intent, and the runFor lets its start-up
        // requests answer.
        return open(shadowOf(screen).nextStartedActivity).also { runFor(1_000) }
    }

    /** Types the codes a verification section shows: the authenticator's, and the SMS or e-mail code it sends. */
    private fun fillCodes(section: View, smsTo: String? = null, emailTo: String? = null) {
        // The authenticator field is filled only when the section shows it, from the line the
        // server prints with "authenticator code of user".
        if (section.findViewById<View>(R.id.ll_google_verify).visibility == View.VISIBLE) {
            section.findViewById<EditText>(R.id.et_google_code).setText(Console.awaitCode("authenticator code of user"))
        }
        // The SMS and e-mail codes are requested only when a target is given; sendCode waits for
        // each send's toast, so the two sends never overlap.
        smsTo?.let { section.findViewById<EditText>(R.id.et_verify_sms_code).setText(sendCode(section.findViewById(R.id.btn_send_sms_code), it)) }
        emailTo?.let { section.findViewById<EditText>(R.id.et_email_code).setText(sendCode(section.findViewById(R.id.btn_send_email_code), it)) }
    }

    /** The codes of the security dialog a switch opened, then its confirm button. */
    private fun confirmCodes(smsTo: String? = null) {
        // Waits for a showing dialog that contains the verification section, so an earlier dialog,
        // such as the option list, is not taken for it.
        runUntil(5_000) { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.ll_google_verify) != null } == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Only the authenticator and SMS codes are filled here; no e-mail target is passed.
        fillCodes(dialog.window!!.decorView, smsTo)
        // android.R.id.button1 is the platform id of an AlertDialog's positive button.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        runUntil(5_000) { !dialog.isShowing }
    }

    /** Types into the latest dialog (the login password, or the anti-phishing code) and confirms. */
    private fun confirmDialog(text: String, field: Int = R.id.et_password) {
        // Toasts are reset so that the wait below can end on a rejection toast from this confirm
        // alone.
        ShadowToast.reset()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(field).setText(text)
        dialog.findViewById<View>(R.id.core2_dialog_positive).performClick()
        // The wait ends either when the dialog closes, meaning the entry was accepted, or when a
        // toast shows, meaning it was refused.
        runUntil(5_000) { !dialog.isShowing || ShadowToast.getLatestToast() != null }
    }

    private fun awaitToast(): String {
        runUntil(5_000) { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun set(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /**
     * Taps the button and returns the text of the toast it causes, resetting toasts first so an
     * older toast is not returned.
     */
    private fun submit(page: Activity, button: Int): String {
        ShadowToast.reset()
        page.findViewById<View>(button).performClick()
        return awaitToast()
    }

    @Test
    fun antiPhishingCodeIsSetAfterTheLoginPassword() {
        logInOn({ mEmailLoginFragment }, "demo@example.com")
        val screen = security().get()
        // Tapping the anti-phishing row first asks for the login password in a dialog.
        row(screen, R.string.phishing_code).performClick()
        // A wrong password is refused with a toast, and the confirm's wait ends on that toast.
        confirmDialog("Wrong999")
        assertEquals("Wrong password", awaitToast())
        // The right password is accepted, and the code dialog that opens becomes the latest
        // dialog.
        confirmDialog("Demo1234")
        // The code goes into et_code of that newer dialog, not into the password field.
        confirmDialog("Zebra7", R.id.et_code)
        // The row shows the new code in its sub-content once it is set.
        assertEquals("Zebra7", row(screen, R.string.phishing_code).findViewById<TextView>(R.id.tv_sub_content).text.toString())
    }

    @Test
    fun loginPasswordIsChangedWithTheAuthenticatorAndSmsCodes() {
        // secure@ has a phone and an authenticator, so its pages show both verification sections.
        logInOn({ mEmailLoginFragment }, "secure@example.com")
        val page = tap(security().get(), R.string.Account_pwd)
        set(page, R.id.et_input, "Demo1234")
        set(page, R.id.et_password, "Brand1234")
        // The eye shows the new password as text that the keyboard still types into.
        page.findViewById<View>(R.id.iv_password_eye).performClick()
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so after the eye tap the field's
        // class is plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, page.findViewById<EditText>(R.id.et_password).inputType and InputType.TYPE_MASK_CLASS)
        set(page, R.id.et_password_re, "Brand1234")
        // Fills the authenticator code and the SMS code sent to the account's phone.
        fillCodes(page.window.decorView, smsTo = "13900000000")
        assertEquals(string(R.string.otc_modify_success), submit(page, R.id.btn_confirm))
        // A changed login password logs the account out.
        assertFalse(AccountManager.getInstance().isLoggedIn)
        // After the change, the page starts LoginActivity next.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The new password is the one that logs in now.
        logInOn({ mEmailLoginFragment }, "secure@example.com", "Brand1234")
    }

    @Test
    fun fundPasswordIsSetChangedAndAskedLessOften() {
        logInOn({ mEmailLoginFragment }, "secure@example.com")
        val screen = security()
        // With no fund password yet, the row opens a page that asks only for the new password and
        // its repeat.
        val add = tap(screen.get(), R.string.Pwd_pwd)
        set(add, R.id.second_edit, "Fund1234")
        set(add, R.id.third_edit, "Fund1234")
        fillCodes(add.window.decorView, smsTo = "13900000000")
        assertEquals(string(R.string.recharge_his_status_success), submit(add, R.id.submit_button))
        reload(screen)
        // Once a fund password is set, how often it is asked reads security_every_time.
        assertEquals(string(R.string.security_every_time), content(screen.get(), R.string.assets_pass_time))

        // The same row now opens a change page, which also has first_edit for the current
        // password.
        val change = tap(screen.get(), R.string.Pwd_pwd)
        set(change, R.id.first_edit, "Fund1234")
        set(change, R.id.second_edit, "Fund5678")
        set(change, R.id.third_edit, "Fund5678")
        fillCodes(change.window.decorView, smsTo = "13900000000")
        assertEquals(string(R.string.recharge_his_status_success), submit(change, R.id.submit_button))

        // Tapping the frequency row opens a dialog that lists the choices as rows.
        row(screen.get(), R.string.assets_pass_time).performClick()
        runFor(500)
        // The choice's row is looked up inside the dialog's own view tree rather than the
        // activity's.
        row(ShadowDialog.getLatestDialog().window!!.decorView, R.string.security_no_input).performClick()
        // Changing the frequency needs the authenticator and SMS codes.
        confirmCodes(smsTo = "13900000000")
        // The row updates only after the server replies, so the test waits for its text before
        // asserting.
        runUntil(5_000) { content(screen.get(), R.string.assets_pass_time) == string(R.string.security_no_input) }
        assertEquals(string(R.string.security_no_input), content(screen.get(), R.string.assets_pass_time))
    }

    @Test
    fun googleAuthenticatorIsBoundThenReset() {
        logInOn({ mEmailLoginFragment }, "demo@example.com")
        val screen = security()
        val bind = tap(screen.get(), R.string.google_verify)
        // Opening the binding makes the server print a new key line, whose code is awaited next.
        bind.findViewById<View>(R.id.btn_open_confirm).performClick()
        set(bind, R.id.et_input, Console.awaitCode("new key"))
        // demo@ has no phone, so the e-mail code is the second factor here.
        fillCodes(bind.window.decorView, emailTo = "demo@example.com")
        assertEquals(string(R.string.recharge_his_status_success), submit(bind, R.id.btn_confirm))
        reload(screen)
        // After binding, the authenticator row reads security_unopen; the switch that turns it on
        // is a separate step.
        assertEquals(string(R.string.security_unopen), content(screen.get(), R.string.google_verify))

        // The first tap opens the authenticator's own page, and its google_verify row opens the
        // reset page.
        val reset = tap(tap(screen.get(), R.string.google_verify), R.string.google_verify)
        set(reset, R.id.et_input, Console.awaitCode("new key"))
        // No SMS or e-mail target is given, so only the authenticator field is filled, if shown.
        fillCodes(reset.window.decorView)
        assertEquals(string(R.string.recharge_his_status_success), submit(reset, R.id.btn_confirm))
    }

    @Test
    fun secondFactorSwitchesTurnOnForTradesAndForLogin() {
        logInOn({ mEmailLoginFragment }, "secure@example.com")
        val screen = security()
        val google = tap(screen.get(), R.string.google_verify)
        // The switch for trades sits on the authenticator's page and opens the security dialog.
        row(google, R.string.open_google_verify).findViewById<View>(R.id.status_switch).performClick()
        confirmCodes(smsTo = "13900000000")
        reload(screen)
        // After reload, the security list shows the authenticator as otc_bank_open.
        assertEquals(string(R.string.otc_bank_open), content(screen.get(), R.string.google_verify))

        // The login switch sits on the security list itself.
        row(screen.get(), R.string.mine_login_google_verity).findViewById<View>(R.id.status_switch).performClick()
        confirmCodes(smsTo = "13900000000")
        // Logging out lets a fresh login page show the second step.
        AccountManager.getInstance().logout()
        val login = loginPage({ mEmailLoginFragment })
        login.findViewById<EditText>(R.id.et_username).setText("secure@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("Demo1234")
        login.findViewById<View>(R.id.btn_login).performClick()
        // The login now waits for the authenticator's code.
        val step2 = login.findViewById<EditText>(R.id.et_step2_code)
        // The step-two field appears only after the password is accepted.
        runUntil(5_000) { step2.isShown }
        // The account stays logged out until the authenticator code is given.
        assertFalse(AccountManager.getInstance().isLoggedIn)
        assertEquals(string(R.string.google_verify_code_hint), step2.hint.toString())
    }

    @Test
    fun phoneIsBoundThenChanged() {
        logInOn({ mEmailLoginFragment }, "demo@example.com")
        val screen = security()
        // demo@ has no phone, so the SMS row opens the bind page.
        val bind = tap(screen.get(), R.string.sms_code)
        set(bind, R.id.et_phone, "13911112222")
        set(bind, R.id.et_sms_code, sendCode(bind.findViewById(R.id.btn_send_code), "13911112222"))
        // Binding the phone also asks for the e-mail code.
        fillCodes(bind.window.decorView, emailTo = "demo@example.com")
        assertEquals(string(R.string.recharge_his_status_success), submit(bind, R.id.btn_confirm))
        reload(screen)
        // After reload, the SMS row reads security_unopen.
        assertEquals(string(R.string.security_unopen), content(screen.get(), R.string.sms_code))

        // The first tap opens the phone's page, and its SetBindPhone row opens the change page.
        val change = tap(tap(screen.get(), R.string.sms_code), R.string.SetBindPhone)
        set(change, R.id.et_phone, "13922223333")
        set(change, R.id.et_sms_code, sendCode(change.findViewById(R.id.btn_send_code), "13922223333"))
        // The SMS code for the change goes to the old number, 13911112222, not the new one.
        fillCodes(change.window.decorView, smsTo = "13911112222")
        assertEquals(string(R.string.recharge_his_status_success), submit(change, R.id.btn_confirm))
        reload(screen)
        // The account now holds the new number.
        assertEquals("13922223333", AccountManager.getInstance().currentAccount.phone)
    }

    @Test
    fun emailIsBoundWithCodesToTheAddressAndThePhone() {
        // 13700000000 logs in on the phone page, so the account has a phone to send to.
        logInOn({ mPhoneLoginFragment }, "13700000000")
        val screen = security()
        val page = tap(screen.get(), R.string.email_verity)
        page.findViewById<View>(R.id.view_send_email_code).performClick()
        // Sending with no address typed is refused with the bind_email_admin_email_hint toast.
        assertEquals(string(R.string.bind_email_admin_email_hint), awaitToast())
        set(page, R.id.edit_email, "late@example.com")
        ShadowToast.reset()
        // Toasts are reset so the toast awaited below comes from this send.
        page.findViewById<View>(R.id.view_send_email_code).performClick()
        // The address is edited while its code is on the way; the answer is still shown.
        set(page, R.id.edit_email, "late")
        // The code is printed for the address that was sent.
        val emailCode = Console.awaitCode("late@example.com")
        // The toast shows send_to followed by the masked address.
        assertEquals(string(R.string.send_to) + " l***@", awaitToast())
        set(page, R.id.edit_email, "late@example.com")
        set(page, R.id.edit_email_code, emailCode)
        set(page, R.id.edit_authcode, sendCode(page.findViewById(R.id.view_send_authcode), "13700000000"))
        page.findViewById<View>(R.id.btn_ok).performClick()
        // The page finishes once the binding is accepted.
        runUntil(5_000) { page.isFinishing }
        assertEquals("late@example.com", AccountManager.getInstance().currentAccount.email)
    }

    @Test
    fun patternLockIsSetFromTheSecurityCentre() {
        logInOn({ mEmailLoginFragment }, "demo@example.com")
        val screen = security()
        // Turning the pattern switch on first asks for the login password.
        row(screen.get(), R.string.gesture_password).findViewById<View>(R.id.status_switch).performClick()
        confirmDialog("Demo1234")
        // Once the password is accepted, the security screen starts the screen that sets the
        // pattern.
        val set = open(shadowOf(screen.get()).nextStartedActivity)
        val lock = set.findViewById<PatternLockView>(R.id.patter_lock_view)
        // A pattern of three dots is refused, and the tip asks for 4 dots.
        lock.listener!!.onComplete(ownPattern.take(3))
        assertEquals(string(R.string.gesture_password_need_more_steps, 4), set.findViewById<TextView>(R.id.tv_gesture_tips).text.toString())
        // The pattern is drawn twice, to set it and to confirm it.
        lock.listener!!.onComplete(ownPattern)
        lock.listener!!.onComplete(ownPattern)
        assertTrue(set.isFinishing)
        assertEquals("0124", GesturePasswordStore.getPassword())
        reload(screen)
        // row throws when the title is missing, so finding the edit entry is itself the check.
        row(screen.get(), R.string.edit_gesture_password)
    }

    @Test
    fun keyguardAsksForThePatternWhenTheAppComesBack() {
        logInOn({ mEmailLoginFragment }, "demo@example.com")
        // Stores the same "0124" pattern that ownPattern draws.
        GesturePasswordStore.savePassword("0124")
        val screen = security().get()
        // The app leaves and comes back (what OKexApp's lifecycle callback runs then), and the
        // keyguard hears that a security screen resumed (KeyguardMonitor, registered once a process
        // on its first application, calls this).
        GesturePasswordStore.onEnterBackground()
        // A background then foreground pair stands for the app leaving and coming back.
        GesturePasswordStore.onEnterForeground()
        // Calls the verify callback directly with the resumed security screen.
        OnVerifyCallbackImpl().onHandleVerify(screen)
        // The callback starts the verify screen, which is built from the recorded intent.
        val verify = open(shadowOf(screen).nextStartedActivity)
        assertTrue(verify is GestureVerifyActivity)
        val view = verify.findViewById<GestureVerifyView>(R.id.lock_view_verify)
        // The PatternLockView is a direct child of GestureVerifyView; first throws if there is
        // none.
        val lock = (0 until view.childCount).map { view.getChildAt(it) }.first { it is PatternLockView } as PatternLockView
        // The reversed pattern is refused: a TextView shows gesture_verify_wrong formatted with 4.
        lock.listener!!.onComplete(ownPattern.reversed())
        assertTrue((0 until view.childCount).map { view.getChildAt(it) }
                .any { it is TextView && it.text == string(R.string.gesture_verify_wrong, 4) })
        // After a wrong pattern the verify screen stays open.
        assertFalse(verify.isFinishing)
        lock.listener!!.onComplete(ownPattern)
        assertTrue(verify.isFinishing)
        // The right pattern finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
    }
}

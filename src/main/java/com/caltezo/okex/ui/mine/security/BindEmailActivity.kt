/*
 * Runs one account-security screen in two modes, chosen by whether mEmail is empty. In bind mode
 * it first asks the server for a behavior value and a type. It then shows the SMS and/or TOTP
 * rows, sends an email code (and optionally an SMS or voice code), and submits the binding. On
 * success it reloads user info and closes. In activate mode only the remind layout is shown: a
 * code is sent to the account's email and submitted. The two text watchers gate the two OK
 * buttons, while behavior and authcodeMode are shared state read by the send calls.
 */
package com.caltezo.okex.ui.mine.security

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.common.SecurityBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.token.TokenAwareHttpCallback
import com.caltezo.biz.net.token.TokenExpiredProcessor
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager

class BindEmailActivity : BaseActivity() {

    override val contentView = R.layout.activity_set_bind_email

    /**
     * Passed as the second argument of sendSmsAuthcodeAfterLogin. Only switchMsgOrPhone flips it
     * between 0 and 1, and only while the send button is enabled.
     */
    private var authcodeMode = 0 // 0短信 1语音

    /**
     * 已绑定的邮箱 如果邮箱有值说明是访问邮箱激活 否则为绑定操作
     */
    @JvmField
    var mEmail = ""

    /**
     * mEmail is read once here, so it must be assigned before init runs. The empty default selects
     * bind mode.
     */
    override fun init() {
        if (TextUtils.isEmpty(mEmail)) {
            initSet()
        } else {
            initRemind()
        }
    }

    private fun initSet() {
        lytSet.visibility = View.VISIBLE
        lytRemind.visibility = View.GONE

        appBar.setTitle(resources.getString(R.string.SetBindEmail))

        // The !! throws a NullPointerException if createService returns null.
        val preBindCall = RequestManager.createService(ApiService::class.java)!!.preBindEmail()
        preBindCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<SecurityBean.Behavior>>(this@BindEmailActivity) {
            override fun onResponse(resp: BaseResp<SecurityBean.Behavior>): Boolean {
                // Click listeners for sending codes and for OK are attached only inside checkType.
                // Every send therefore carries the server's behavior, and a non-zero code leaves
                // those buttons without any listener.
                if (resp.code == 0) {
                    behavior = resp.data.behavior
                    checkType(resp.data.type)
                } else {
                    toast(resp.detailMsg)
                }
                return true
            }
        })
    }

    /**
     * 根据type来显示短信验证码和totp验证码 Type 1 ：短信验证码；0 ：totp验证码； 3 ：两者都显示
     */
    private fun checkType(type: Int) {
        // For example, type 1 shows only the SMS row, 0 only the TOTP row, and 3 both plus the
        // divider. Any other value shows neither, but the email and OK wiring below still happens.
        if (type == 1 || type == 3) {
            layoutAuthcode.visibility = View.VISIBLE
            viewSendAuthcode.setOnClickListener { sendSmsAuthcode() }
        }
        if (type == 0 || type == 3) {// 显示google认证
            layoutToptcode.visibility = View.VISIBLE
        }
        if (type == 3) {
            line2.visibility = View.VISIBLE
        }

        // 立即绑定监听
        etEmail.addTextChangedListener(mTextWatcher)
        // The watcher is attached to hidden fields too. It checks row visibility, so a hidden
        // empty field never blocks OK.
        etAuthcode.addTextChangedListener(mTextWatcher)
        etEmailCode.addTextChangedListener(mTextWatcher)
        etTotp.addTextChangedListener(mTextWatcher)

        viewSendEmailCode.setOnClickListener { sendEmailCode() }
        btnOk.setOnClickListener { bindEmail() }
    }

    /**
     * 发送邮箱验证码
     */
    private fun sendEmailCode() {
        // Stops the request when the email field is blank and shows a hint instead.
        if (TextUtils.isEmpty(etEmail.text)) {
            toastResource(R.string.bind_email_admin_email_hint)
            return
        }

        // Disabled before the request so repeated taps cannot send twice. It is re-enabled here
        // only when the server returns a non-zero code.
        viewSendEmailCode.isEnabled = false

        val sendEmailCodeCall = RequestManager.createService(ApiService::class.java)!!
                .sendEmailAuthcodeAfterLogin(behavior, etEmail.text.toString())
        sendEmailCodeCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindEmailActivity) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    val email = etEmail.text.toString()
                    if (email.isNotEmpty()) {
                        toast(getString(R.string.send_to) + " " + email[0].toString() + "***@" + email.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" })
                    }
                    viewSendEmailCode.startCountdown()
                } else {
                    toast(resp.msg)
                    viewSendEmailCode.isEnabled = true
                }
                return true
            }
        })
    }

    /**
     * 发送短信验证码
     */
    private fun sendSmsAuthcode() {
        // Unlike the email send, nothing is validated first. The code goes to the logged-in
        // account's phone, and only authcodeMode varies between calls.
        viewSendAuthcode.isEnabled = false

        val sendAuthcodeCall = RequestManager.createService(ApiService::class.java)!!
                .sendSmsAuthcodeAfterLogin(behavior, authcodeMode, "", "")
        sendAuthcodeCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindEmailActivity) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    toast(getString(R.string.send_to_tail) + " " + AccountManager.getInstance().currentAccount.toastPhone)
                    // The SMS/voice switch becomes visible and clickable only after the first
                    // countdown finishes.
                    viewSendAuthcode.startCountdownWithListener(object : SecretCodeView.CountdownListener {
                        override fun onCountdownFinish() {
                            lytSwitchPhone.visibility = View.VISIBLE
                            lytSwitchPhoneInside.visibility = View.VISIBLE
                            lytSwitchPhoneInside.setOnClickListener { switchMsgOrPhone() }
                        }
                    })
                } else {
                    toast(resp.msg)
                    viewSendAuthcode.isEnabled = true
                }
                return true
            }
        })
    }

    /**
     * Nothing is validated here; the call relies on mTextWatcher having enabled btnOk. Fields in
     * hidden rows are sent as empty strings.
     */
    private fun bindEmail() {
        val admin_email = etEmail.text.toString()
        val sms_authcode = etAuthcode.text.toString()
        val email_authcode = etEmailCode.text.toString()
        val totp_authcode = etTotp.text.toString()

        val setEmailCall = RequestManager.createService(ApiService::class.java)!!.bindEmail(admin_email, sms_authcode, email_authcode, totp_authcode)
        setEmailCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindEmailActivity) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    loadUserInfo()
                } else {
                    toast(resp.msg)
                }
                return true
            }
        })
    }

    /** 刷新用户信息 */
    private fun loadUserInfo() {
        val userInfoCall = RequestManager.createService(ApiService::class.java)!!.loadUserInfo()
        // super.onResponse runs first so the token-expiry handling sees the response before this
        // code. On a non-zero code nothing happens and the screen stays open.
        userInfoCall.subscribe(object : TokenAwareHttpCallback<BaseResp<LoginResp.UserInfo>>(this, TokenExpiredProcessor(true, false, false, this)) {
            override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                super.onResponse(resp)
                if (resp.code == 0) {
                    // Without a current account there is nothing to update, so the user is logged
                    // out instead.
                    if (AccountManager.getInstance().currentAccount == null) {
                        doLogout()
                    } else {
                        AccountManager.getInstance().updateUserInfo(resp.data)
                        finish()
                    }
                }
                return true
            }
        })
    }

    /**
     * Logs out through AccountManager and then closes the screen.
     */
    fun doLogout() {
        AccountManager.getInstance().logout()
        finish()
    }


    /**
     * 文本输入监听
     */
    internal var mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Checks run in order. A blank email disables OK. An email code shorter than 6 characters
        // disables it. Then a visible SMS row with fewer than 6 characters, or a visible TOTP row
        // left empty, disables it. For example, email set, email code "123456" and a visible SMS
        // field holding "123" keeps OK disabled. Only once every check passes is OK enabled.
        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(etEmail.text)) {
                btnOk.isEnabled = false
            } else if (TextUtils.isEmpty(etEmailCode.text) || etEmailCode.text.length < 6) {
                btnOk.isEnabled = false
            } else {
                when {
                    layoutAuthcode.visibility == View.VISIBLE && etAuthcode.text.length < 6 -> btnOk.isEnabled = false
                    layoutToptcode.visibility == View.VISIBLE && TextUtils.isEmpty(etTotp.text) -> btnOk.isEnabled = false
                    else -> btnOk.isEnabled = true
                }
            }
        }
    }
    /**
     * 切换短信或者语音发送
     */
    private fun switchMsgOrPhone() {
        // While a request or countdown has the send button disabled, taps are ignored. The mode
        // and labels therefore cannot change mid-countdown.
        if (viewSendAuthcode.isEnabled) {
            if (authcodeMode == 0) {
                authcodeMode = 1
                tvMsgPhoneSwitch.setText(R.string.sms_switch_to_sms_verification)
                viewSendAuthcode.setText(R.string.sms_voice_verification)
                tvSmsCode.setText(R.string.sms_voice_verification_code)
            } else {
                authcodeMode = 0
                tvMsgPhoneSwitch.setText(R.string.sms_switch_to_voice_verification)
                viewSendAuthcode.setText(R.string.send_authcode)
                tvSmsCode.setText(R.string.Account_authcode)
            }
        }
    }


    /**
     * Stays 0 until the pre-bind response sets it. Activate mode never reads it.
     */
    private var behavior = 0

    /**
     * 邮箱激活
     */
    private fun initRemind() {
        lytSet.visibility = View.GONE
        lytRemind.visibility = View.VISIBLE
        // Starts disabled; mTextWatcherActive enables it once the code reaches 6 characters.
        btnOkRemind.isEnabled = false
        etEmailCodeRemind.addTextChangedListener(mTextWatcherActive)

        appBar.setTitle(resources.getString(R.string.active_email))

        // The bound address is appended directly after the reminder text.
        tvEmailRemind.text = getString(R.string.bind_email_remind) + mEmail

        viewEmailCodeRemind.setOnClickListener { sendActiveEmailCode() }
        btnOkRemind.setOnClickListener { activeEmail() }
    }

    /**发送激活邮箱验证码*/
    private fun sendActiveEmailCode() {
        viewEmailCodeRemind.isEnabled = false

        // This uses the two-argument overload with a fixed literal rather than the behavior field,
        // and an empty email. The success toast shows the account's toastEmail instead of any
        // typed address.
        val sendEmailCodeCall = RequestManager.createService(ApiService::class.java)!!
                .sendEmailAuthcodeAfterLogin(3042, "")
        sendEmailCodeCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindEmailActivity) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    viewEmailCodeRemind.startCountdown()
                    toast(getString(R.string.send_to) + " " + AccountManager.getInstance().currentAccount.toastEmail)
                } else {
                    toast(resp.msg)
                    viewEmailCodeRemind.isEnabled = true
                }
                return true
            }
        })
    }

    private fun activeEmail() {
        val email_authcode = etEmailCodeRemind.text.toString()
        // An empty code sends nothing. The button is normally enabled only at 6 or more characters
        // anyway.
        if (!TextUtils.isEmpty(email_authcode)) {
            val setEmailCall = RequestManager.createService(ApiService::class.java)!!.activeEmail(email_authcode)
            setEmailCall.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindEmailActivity) {
                override fun onResponse(resp: BaseResp<Void>): Boolean {
                    if (resp.code == 0) {
                        // Unlike the bind path, success closes the screen without reloading user
                        // info.
                        finish()
                    } else {
                        toast(resp.msg)
                    }
                    return true
                }
            })
        }
    }

    /**
     * Attached only to etEmailCodeRemind in initRemind.
     */
    internal var mTextWatcherActive: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(s: Editable) {
            val visibility = lytRemind.visibility
            // This watcher is attached only in activate mode, where lytRemind is visible, so in
            // practice a code of 6 or more characters enables the button.
            if (visibility == View.VISIBLE && etEmailCodeRemind.text.length < 6) {
                btnOkRemind.isEnabled = false
            } else {
                btnOkRemind.isEnabled = true
            }

        }
    }

    /**
     * Email input of bind mode; its text is read both for sending the code and for binding.
     */
    private val etEmail: OEdit by bindView(R.id.edit_email)
    private val etEmailCode: EditText by bindView(R.id.edit_email_code)
    private val viewSendEmailCode: SecretCodeView by bindView(R.id.view_send_email_code)
    private val layoutAuthcode: LinearLayout by bindView(R.id.layout_authcode)
    private val etAuthcode: EditText by bindView(R.id.edit_authcode)
    private val viewSendAuthcode: SecretCodeView by bindView(R.id.view_send_authcode)
    /**
     * The countdown listener in sendSmsAuthcode makes this row visible together with
     * lytSwitchPhoneInside; nothing in this class hides it again.
     */
    private val lytSwitchPhone: LinearLayout by bindView(R.id.rl_switch_sms_phone)
    /**
     * 短信/语音 切换按钮
     */
    private val lytSwitchPhoneInside: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    private val tvMsgPhoneSwitch: TextView by bindView(R.id.tv_msg_phone_switch)
    private val tvSmsCode: TextView by bindView(R.id.tv_sms_code)
    /**
     * Divider between the SMS and TOTP rows, shown only when type is 3.
     */
    private val line2: View by bindView(R.id.line_authcode_toptcode)
    private val layoutToptcode: LinearLayout by bindView(R.id.layout_toptcode)
    /**
     * TOTP input; the watcher requires it to be non-empty only while layoutToptcode is visible.
     */
    private val etTotp: OEdit by bindView(R.id.edit_toptCode)
    private val btnOk: Button by bindView(R.id.btn_ok)
    /**
     * Container of the activate-mode views; initSet hides it and initRemind shows it.
     */
    private val lytRemind: LinearLayout by bindView(R.id.lyt_remind)
    private val tvEmailRemind: TextView by bindView(R.id.tv_email_remind)
    private val etEmailCodeRemind: EditText by bindView(R.id.edit_email_code_remind)
    private val viewEmailCodeRemind: SecretCodeView by bindView(R.id.view_send_email_code_remind)
    private val btnOkRemind: Button by bindView(R.id.btn_ok_remind)
    private val appBar: AppBarView by bindView(R.id.v_app_bar)
    /**
     * Container of the bind-mode views; visibility is the reverse of lytRemind.
     */
    private val lytSet: LinearLayout by bindView(R.id.lyt_set)
}

package com.caltezo.okex.ui.mine.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.BrokerDetailConfig
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.common.LoginTokenStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.CaptchaDialog
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * The login page shared by the phone, e-mail and sub-account tabs: the account and password
 * inputs, the exchange picker (dynamic-exchange builds only), the second verification step
 * (an SMS or Google code, sent to `login/step2`) and what follows a successful login.
 */
abstract class BaseLoginFragment : LazyFragment(), BrokersManager.OnBrokerChangeListener {

    protected val tvAreaCode: TextView by bindView(R.id.tv_area_code)
    protected val etUsername: EditText by bindView(R.id.et_username)
    protected val etPassword: EditText by bindView(R.id.et_password)
    protected val tvExchange: TextView by bindView(R.id.tv_exchange)
    protected val dividerExchange: View by bindView(R.id.divider_exchange)
    private val llPassword: LinearLayout by bindView(R.id.ll_password)
    private val etStep2Code: EditText by bindView(R.id.et_step2_code)
    private val tvStep2Send: SecretCodeView by bindView(R.id.tv_step2_send)
    private val btnLogin: Button by bindView(R.id.btn_login)
    private val tvForgetPwd: TextView by bindView(R.id.tv_forget_pwd)

    override val layoutId: Int = R.layout.fragment_base_login

    /** The name the user logs in with, as sent in the last login request. */
    protected var loginName: String = ""

    /** The phone the second-step SMS code went to. */
    protected var phone: String = ""

    /** A name handed in before the page has its views; it fills the account input once they exist. */
    private var presetName: String? = null

    /** Second step in progress: its type (1 Google code, 2 SMS code) and behavior, or type 0 for none. */
    private var step2Type = 0
    private var step2Behavior = 0

    /** A broker counts as selected when the picker is not shown. */
    protected val isExchangeSelected: Boolean
        get() = !showExchangeSelect() || BrokersManager.getSelectedBrokerInfo() != null

    /** Sends the first login request; [challenge] is the answer of the verification dialog, or "". */
    protected abstract fun doLogin(challenge: String)

    /** Whether the exchange (broker) picker is shown on this page. */
    protected abstract fun showExchangeSelect(): Boolean

    /** Whether [accountName] has the form this page accepts. */
    protected open fun isVerify(accountName: String): Boolean = accountName.isNotBlank()

    protected fun isValidAccount(accountName: String): Boolean = accountName.isValidEmail()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        presetName?.let { etUsername.setText(it) }
        btnLogin.setOnClickListener {
            if (step2Type != 0) submitStep2() else doLogin("")
        }
        // A new code for the SMS step comes from logging in again, which makes the server send one.
        tvStep2Send.setOnClickListener { doLogin("") }
        tvForgetPwd.setOnClickListener { ORouter.create(activity).nav("forget_pwd") }
        if (showExchangeSelect()) {
            BrokersManager.getSelectedBrokerInfo()?.let { onBrokerChanged(it) }
            val locked = getConfigValue("KEY_LOCKING_EXCHANGE", -1) > 0
            tvExchange.visibility = if (locked) View.GONE else View.VISIBLE
            dividerExchange.visibility = tvExchange.visibility
            tvExchange.setOnClickListener { ORouter.create(activity).nav("brokers_select") }
            BrokersManager.addOnBrokerChangeListener(this)
        } else {
            tvExchange.visibility = View.GONE
            dividerExchange.visibility = View.GONE
        }
    }

    override fun onBrokerChanged(broker: BrokerInfo) {
        tvExchange.text = broker.securitiesName
    }

    /** The broker may have been picked on another screen meanwhile. */
    override fun onVisible() {
        if (showExchangeSelect()) BrokersManager.getSelectedBrokerInfo()?.let { onBrokerChanged(it) }
    }

    /** A page that goes out of sight takes its keyboard with it. */
    override fun onInvisible() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        view?.let { imm?.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /** Fills the account input with [name], now or as soon as the page has its views. */
    protected fun presetLoginName(name: String) {
        presetName = name
        if (view != null) etUsername.setText(name)
    }

    /** A step2Type of 1 asks for the Google authenticator code of the login action. */
    protected fun handleStep2Type(step2Type: Int) {
        showStep2Prompt(true, step2Type, LoginBean.LoginReq().behavior)
    }

    /** The code went to [phone]: remembers it and says where, with its last four digits. */
    protected fun showPhoneVerify(phone: String?) {
        this.phone = phone ?: ""
        val tail = if (this.phone.length > 4) this.phone.substring(this.phone.length - 4) else this.phone
        toast(getString(R.string.send_to) + " " + tail)
    }

    /**
     * Shows (or hides) the second-step input. While it shows, the tabs are locked and the login
     * button sends the code with [step2Type] and [behavior].
     */
    protected fun showStep2Prompt(show: Boolean, step2Type: Int, behavior: Int) {
        if (view == null) return
        this.step2Type = if (show) step2Type else 0
        this.step2Behavior = behavior
        phoneLayout().visibility = if (show) View.VISIBLE else View.GONE
        llPassword.visibility = if (show) View.GONE else View.VISIBLE
        etUsername.isEnabled = !show
        etStep2Code.setText("")
        if (show) {
            etStep2Code.setHint(if (step2Type == 1) R.string.google_verify_code_hint else R.string.msg_code_hint)
            tvStep2Send.visibility = if (step2Type == 2) View.VISIBLE else View.GONE
            if (step2Type == 2) tvStep2Send.startCountdown()
            btnLogin.setText(R.string.confirm)
            (activity as? LoginActivity)?.hideTabLayout()
        } else {
            tvStep2Send.reset()
            btnLogin.setText(R.string.login)
            (activity as? LoginActivity)?.showTabLayout()
        }
    }

    /** The row of the second-step code. */
    protected fun phoneLayout(): View = view!!.findViewById(R.id.ll_phone_verify)

    private fun submitStep2() {
        val code = etStep2Code.text.toString().trim()
        if (code.isEmpty()) {
            toastResource(R.string.please_enter_verify_code)
            return
        }
        RequestManager.createService(ApiService::class.java)
                .loginStep2(code, step2Type, step2Behavior)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>?): Boolean {
                        if (resp == null) return true
                        if (resp.code == 0 && resp.data != null) {
                            if (!resp.data.token.isNullOrEmpty()) LoginTokenStore.saveToken(loginName, resp.data.token)
                            doAfterLogin(resp.data)
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }
                })
    }

    /** Code 3116: the server wants a person; the captcha answer goes with the next login request. */
    protected fun showVerifyDialog() {
        val dialog = CaptchaDialog(activity)
        dialog.show()
        dialog.okButton.setOnClickListener {
            dialog.closeDialog()
            doLogin(dialog.captchaText)
        }
    }

    /** A sub-account login may land on another broker: switches to it when it is a known one. */
    protected fun setCurrentBid(currentBid: String?) {
        val brokerId = currentBid?.toIntOrNull() ?: return
        if (brokerId != BrokersManager.getSelectedBrokerInfo()?.brokerId && BrokersManager.setSelectedBroker(brokerId)) {
            BrokerDetailConfig.requestBrokerDetail()
        }
    }

    /** Loads the user's details, records the login (ev_account_login) and closes the login screen. */
    protected fun doAfterLogin(data: LoginBean.LoginResp) {
        val name = loginName
        RequestManager.createService(ApiService::class.java).loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            AccountManager.getInstance().login(name, data, resp.data)
                            activity?.finish()
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (showExchangeSelect()) {
            BrokersManager.removeOnBrokerChangeListener(this)
        }
    }
}

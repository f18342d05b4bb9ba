/*
 * Specializes BaseRegisterFragment for e-mail sign-up. sendSecrete requests a verification code
 * for the typed address, and onSecretResponse either starts the countdown or resets the send
 * button. doRegister validates the address and broker choice before posting an EmailRegistReq, and
 * a successful login response is handed to doAfterRegister. The register button is disabled while
 * its request runs and re-enabled on both response and failure. Pending subscriptions are
 * cancelled when the fragment is hidden.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.NetworkUtils
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * @description email注册
 */
class EmailRegisterFragment : BaseRegisterFragment() {

    override fun showExchangeSelect(): Boolean = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        etUsername.hint = getString(R.string.email_only)
        etSecret.hint = getString(R.string.email_authcode)
    }

    override fun sendSecrete() {
        // Blocks repeated taps; the button stays disabled until the reply is handled by
        // onSecretResponse or onFail.
        tvSendSec.isEnabled = false
        // Captured once, so the masked address in the success toast is the one that was sent.
        val emailAddress = etUsername.text.toString().trim()
        RequestManager.createService(ApiService::class.java).sendEmailAuthcodeBeforeLogin(3011, emailAddress)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // Only a non-null response reaches onSecretResponse.
                        resp?.apply {
                            onSecretResponse(code, msg, emailAddress)
                        }
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        tvSendSec.reset()
                        return true
                    }
                })
    }

    override fun doRegister() {
        val email = etUsername.text.toString().trim()
        // Both checks run before any network call, so a malformed address or a missing broker only
        // shows a toast.
        if (!NetworkUtils.isEmail(email)) {
            toastResource(R.string.bind_email_error_602)
            return
        }
        if (!isBrokerSelected()) {
            toastResource(R.string.select_exchange_prompt)
            return
        }

        onEvent("user_email")
        // Re-enabled in both onResponse and onFail below.
        btnRegister.isEnabled = false
        val req = EmailRegistReq().apply {
            loginName = email
            password = vEyePass.text
            passwordHash = AccountManager.getInstance().decrypt(vEyePass.text)
            // The form has a single password field, so the same text is sent as the confirmation.
            passwordConfirm = vEyePass.text
            validateCode = etSecret.text.toString().trim()
        }
        RequestManager.createService(ApiService::class.java).emailRegist(req.loginName, req)
                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>): Boolean {
                        // Registration counts as successful only when the code is 0 and data is
                        // present; otherwise the server message is shown.
                        if (resp.code == 0 && resp.data != null) {
                            doAfterRegister(resp.data!!)
                        } else {
                            toast(resp.msg)
                        }
                        btnRegister.isEnabled = true
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        btnRegister.isEnabled = true
                        return false
                    }
                })
    }

    override fun String.dealAccountNameOnSecret(): String {
        val contains = this.contains('@')
        var name = this
        if (contains) {
            val indexOfBegin = this.indexOf('@')
            name = this[0].toString() + "***" + this.substring(indexOfBegin until this.length)
        }
        return name
    }

    override fun onSecretResponse(resultCode: Int, msg: String, accountName: String) {
        // Code 0 starts the resend countdown and shows two toasts; any other code resets the
        // button and shows the server message.
        when (resultCode) {
            0 -> {
                tvSendSec.startCountdown()
                toast(getString(R.string.send_to) + " " + accountName.dealAccountNameOnSecret())
                toastResource(R.string.Register_send_message_success)
            }
            else -> {
                tvSendSec.reset()
                toast(msg)
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Drops subscriptions tagged with this fragment, such as the send and register calls, once
        // it is hidden.
        SubHelper.unsubscribe(this)
    }

}

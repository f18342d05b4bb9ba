/*
 * Runs the shared password login for subclasses that supply an area code. doLogin checks the typed
 * name and password, the referer check and the exchange selection, then sends a login request
 * carrying the challenge it is given. On success the token is stored first, and the response's
 * step2Type then picks one of three paths: handleStep2Type, a second-step prompt for a phone code,
 * or doAfterLogin. Code 3116 opens the verify dialog instead. Subscriptions are dropped through
 * SubHelper when the fragment becomes invisible.
 */
package com.caltezo.okex.ui.mine.login.fragment

import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.common.LoginTokenStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Shared login flow for the login entry fragments.
 */

abstract class MasterLoginFragment : BaseLoginFragment() {

    private val message by lazy {
        (getString(R.string.please_enter_username_and_password))
    }

    /**
     * Subclasses return the area code that is sent with the login request, and it may be null.
     */
    protected abstract fun getAreaCode() :String?

    override fun doLogin(challenge: String) {
        loginName = etUsername.text.toString().trim()
        val password: CharSequence = etPassword.text
        // Stops on blank input: a name of "  " trims to empty, so the username-and-password prompt
        // is shown.
        if (!loginName.isNotBlank() || !password.isNotBlank()) {
            toast(message)
            return
        }


        if (!isVerify(loginName)) {
            toastResource(R.string.referer_error)
            return
        }
        if (!isExchangeSelected) {
            toastResource(R.string.select_exchange_prompt)
            return
        }
        val req = LoginBean.LoginReq()
        req.areaCode = getAreaCode()
        req.loginName = loginName
        req.password = password.toString()
        req.challenge = challenge


        //对当前界面中EditText控件的内容进行押签 并且赋值进入 passwordhash中
        req.passwordHash = AccountManager.getInstance().decrypt(password.toString())

        RequestManager.createService(ApiService::class.java)
                .login(loginName, req)

                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>?): Boolean {
                        if (resp == null) return false
                        when (resp.code) {
                            0 -> {
                                // The token is saved before the step2Type branch so that it is
                                // stored on every success path, including the two-step ones.
                                LoginTokenStore.saveToken(loginName, resp.data.token)

                                when (resp.data.step2Type) {
                                    1 -> {
                                        handleStep2Type(resp.data.step2Type)
                                    }

                                    2 -> {
                                        phone = resp.data.phone
                                        // Shows only the last four characters of the returned
                                        // phone, so "13812345678" gives "5678".
                                        toast(this@MasterLoginFragment.getString(R.string.send_to) + " " + this@MasterLoginFragment.phone.substring(this@MasterLoginFragment.phone.length - 4 until this@MasterLoginFragment.phone.length))
                                        showStep2Prompt(true, resp.data.step2Type, resp.data.behavior)
                                    }

                                    else -> {
                                        // Any step2Type other than 1 or 2 finishes login directly
                                        // with the response data.
                                        this@MasterLoginFragment.doAfterLogin(resp.data)
                                    }
                                }
                            }

                            3116 -> showVerifyDialog()

                            else -> toast(resp.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        e?.toast(ExceptionMessages.getExceptionMessage(e))
                        return false
                    }
                })
    }

    override fun onInvisible() {
        super.onInvisible()
        // Unsubscribes whatever SubHelper tracks for this fragment once it is hidden.
        SubHelper.unsubscribe(this)
    }

}

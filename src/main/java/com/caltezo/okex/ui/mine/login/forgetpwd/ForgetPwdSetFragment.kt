/*
 * Sets the new login password in the second step of a reset. submit checks the two typed
 * passwords, builds the step-two request from the token and the typed text, and sends it under
 * loginName. Code 0 opens the login route with that account and finishes the current activity.
 * loginName and token start empty, so whoever opens this page has to assign them before the
 * confirm button is tapped.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.caltezo.biz.bean.common.ResetLoginPwdBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * 忘记密码第二步: the new login password, typed twice, sent with the token of the first step; then
 * the login screen opens with the account filled in.
 */
class ForgetPwdSetFragment : BaseFragment() {

    /** The account and the reset token, handed on by [ForgetPwdPhoneFragment]. */
    @JvmField
    var loginName: String = ""
    /**
     * Goes into the request body as is; if nothing assigns it, the empty default is sent.
     */
    @JvmField
    var token: String = ""

    private val vEyePass: EyePassView by bindView(R.id.v_eye_pass)
    private val vEyePassAgain: EyePassView by bindView(R.id.v_eye_pass_again)
    private val btnConfirm: Button by bindView(R.id.btn_confirm)

    override val layoutId: Int = R.layout.fg_forget_pwd_set

    override fun initView(view: View, savedInstanceState: Bundle?) {
        btnConfirm.setOnClickListener { submit() }
    }

    private fun submit() {
        // Both inputs are trimmed, so outer spaces don't count toward the length: "  abc12  " has
        // 5 characters and is refused.
        val password = vEyePass.text.trim()
        val passwordConfirm = vEyePassAgain.text.trim()
        // Same rule as registering: at least six characters.
        if (password.length < 6) {
            toastResource(R.string.password_too_short)
            return
        }
        // The comparison happens after trimming, so "secret1" and "secret1 " count as equal.
        if (password != passwordConfirm) {
            toastResource(R.string.password_not_same)
            return
        }
        val req = ResetLoginPwdBean.ResetLoginPwd2Req()
        req.token = token
        req.password = password
        req.passwordConfirm = passwordConfirm
        req.passwordHash = AccountManager.getInstance().decrypt(password)
        // The account name is passed as its own argument, apart from the request body.
        RequestManager.createService(ApiService::class.java).resetLoginPwd2Step(loginName, req)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>>(this, true) {
                    override fun onResponse(resp: BaseResp<ResetLoginPwdBean.ResetLoginPwd2Resp>?): Boolean {
                        // A null response or any nonzero code falls to the else branch, which
                        // shows the server's message if there is one and keeps the form open for
                        // another try.
                        if (resp?.code == 0) {
                            toastResource(R.string.otc_modify_success)
                            // The login route gets the account under the key "name". Finishing the
                            // activity then removes the reset screen, so Back from login doesn't
                            // return to it.
                            ORouter.create(activity).put("name", loginName).nav("login")
                            activity.finish()
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }
}

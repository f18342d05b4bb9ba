/*
 * Step one of a login password reset: send a code to the account, check it, and pass the reset
 * token on. sendCode picks an e-mail or SMS code by the account's format and keeps the button
 * disabled until the answer; checkCode sends the account and code, with a calling code only for
 * phone accounts, and on success routes to forget_pwd2 with loginName and token. telephoneCode is
 * shared by both requests and changed only through the country dialog, whose list is fetched once
 * and cached in countries.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.CountriesResp
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.bean.common.ResetLoginPwdBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.SupportStatesFragment
import com.caltezo.okex.ui.mine.login.fragment.isValidEmail
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * 忘记密码第一步: the account (a phone number with its calling code, or an e-mail address) and the
 * code sent to it; a right code hands the reset token on to [ForgetPwdSetFragment].
 */
class ForgetPwdPhoneFragment : BaseFragment() {

    private val tvAreaCode: TextView by bindView(R.id.tv_area_code)
    private val etUsername: EditText by bindView(R.id.et_username)
    private val etSecret: EditText by bindView(R.id.et_secret)
    private val tvSendSec: SecretCodeView by bindView(R.id.tv_send_sec)
    private val btnNext: Button by bindView(R.id.btn_next)

    /**
     * Filled once by the first successful fetch; later taps open the dialog without a request.
     */
    private val countries = ArrayList<CountryBean.Country>()
    /**
     * Calling code without the plus sign, shown with it; used for SMS and the step-one check,
     * never for e-mail accounts.
     */
    private var telephoneCode = "86"

    override val layoutId: Int = R.layout.fg_forget_pwd_phone

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvAreaCode.text = "+$telephoneCode"
        tvAreaCode.setOnClickListener { selectArea() }
        tvSendSec.setOnClickListener { sendCode() }
        btnNext.setOnClickListener { checkCode() }
    }

    /**
     * Trimmed so stray spaces change neither the e-mail test nor what is sent.
     */
    private fun accountName(): String = etUsername.text.toString().trim()

    private fun sendCode() {
        val account = accountName()
        if (account.isEmpty()) {
            toastResource(R.string.please_enter_username)
            return
        }
        // Disabled before the request so a second tap cannot send again; failure re-enables it
        // through reset.
        tvSendSec.isEnabled = false
        val service = RequestManager.createService(ApiService::class.java)
        // An account passing isValidEmail gets an e-mail code; anything else is taken as a phone
        // number under telephoneCode.
        val request = if (account.isValidEmail()) service.sendEmailAuthcodeBeforeLogin(RESET_PASSWORD_BEHAVIOR, account)
        else service.sendSmsAuthcodeBeforeLogin(RESET_PASSWORD_BEHAVIOR, 0, telephoneCode, account)
        request.subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                // Only code 0 counts as sent; a null answer resets the button without a message.
                if (resp?.code == 0) {
                    tvSendSec.startCountdown()
                    toastResource(R.string.Register_send_message_success)
                } else {
                    tvSendSec.reset()
                    resp?.msg?.let { toast(it) }
                }
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                tvSendSec.reset()
                return false
            }
        })
    }

    private fun checkCode() {
        val account = accountName()
        val code = etSecret.text.toString().trim()
        // Either field empty gives the same prompt, and no request is made.
        if (account.isEmpty() || code.isEmpty()) {
            toastResource(R.string.please_enter_verify_code)
            return
        }
        val req = ResetLoginPwdBean.ResetLoginPwd1Req()
        req.areaCode = if (account.isValidEmail()) null else telephoneCode
        req.validateCode = code
        RequestManager.createService(ApiService::class.java).resetLoginPwd1Step(account, req)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>>(this, true) {
                    override fun onResponse(resp: BaseResp<ResetLoginPwdBean.ResetLoginPwd1Resp>?): Boolean {
                        // Step two is opened only with a token; a success code without data is
                        // treated like a failure and shows the server message if there is one.
                        if (resp?.code == 0 && resp.data != null) {
                            ORouter.create(activity)
                                    .put("loginName", account)
                                    .put("token", resp.data.token)
                                    .nav("forget_pwd2")
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    private fun selectArea() {
        // Cached countries are reused with no new request.
        if (countries.isNotEmpty()) {
            showAreaDialog()
            return
        }
        RequestManager.createService(ApiService::class.java).countries
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CountriesResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<CountriesResp>?): Boolean {
                        // A failed or empty answer leaves the cache empty, so the next tap asks
                        // again; no message is shown.
                        if (resp?.code == 0 && resp.data != null) {
                            countries.addAll(resp.data.toCountryList())
                            showAreaDialog()
                        }
                        return true
                    }
                })
    }

    private fun showAreaDialog() {
        val dialog = SupportStatesFragment()
        // A copy is passed, so whatever the dialog does to its list leaves the cache as it was.
        dialog.setCountries(ArrayList(countries))
        dialog.setPresetCode(telephoneCode)
        dialog.setSelectionListener(object : SupportStatesFragment.CountryPickListener {
            override fun onCountryPicked(country: CountryBean.Country?) {
                // A null pick keeps the current code and label.
                if (country == null) return
                telephoneCode = country.telephoneCode
                tvAreaCode.text = "+$telephoneCode"
            }
        })
        dialog.show(fragmentManager, "SupportStatesFragment")
    }

    companion object {
        /** The code is asked for the account change action (3025). */
        const val RESET_PASSWORD_BEHAVIOR = 3025
    }
}

/*
 * Sub-account login screen built on BaseLoginFragment. It hides the area-code and phone inputs,
 * checks the account name's format, then sends a SubLoginReq. The response leads to one of four
 * outcomes: the token is saved, a second verification step starts, the verify dialog opens, or an
 * error toast appears. A config flag picks which API service sends the request and whether the
 * returned currentBid is stored. Subscriptions for this fragment are dropped when it becomes
 * invisible.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.SubLoginReq
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BrokersApiService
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

class SubLoginFragment : BaseLoginFragment() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Sub-accounts log in by name only, so the area-code and phone inputs are hidden and the
        // name field takes plain text.
        tvAreaCode.visibility = View.GONE
        phoneLayout().visibility = View.GONE
        etUsername.setHint(R.string.child_account_name)
        etUsername.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun showExchangeSelect(): Boolean {
        return false
    }

    override fun doLogin(challenge: String) {
        val accountName = etUsername.text.toString()
        loginName = accountName.trim()
        val password = etPassword.text.toString()

        // The format check runs before the blank check, so an empty or short name shows
        // referer_error rather than the enter-username prompt, because length 0 already fails
        // isVerify.
        if (!isVerify(loginName)) {
            toastResource(R.string.referer_error)
            return
        }
        if (loginName.isBlank() || password.isBlank()) {
            toast(getString(R.string.please_enter_username_and_password))
            return
        }
        val pwdHash = AccountManager.getInstance().decrypt(password)
        // The request carries the raw password, the value from AccountManager.decrypt and the
        // challenge passed into doLogin.
        val req = SubLoginReq(loginName, password, pwdHash, challenge)

        // The same flag later decides whether the returned currentBid is stored, so the request
        // and the response follow the same service path.
        val isSupportDynamicBid = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
        val request = if (isSupportDynamicBid) RequestManager.createService(BrokersApiService::class.java).subLogin(req)
        else RequestManager.createService(ApiService::class.java).subLogin(req)
        request.subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
            override fun onFail(e: HttpException?): Boolean {
                e?.toast(ExceptionMessages.getExceptionMessage(e))
                return false
            }

            override fun onResponse(result: BaseResp<LoginBean.LoginResp>?): Boolean {
                result?.let { resp ->
                    when (resp.code) {
                        0 -> {
                            // The token is stored under the trimmed loginName before any
                            // second-step routing, so it is saved even while verification is still
                            // pending.
                            LoginTokenStore.saveToken(loginName, resp.data.token)
                            if (isSupportDynamicBid) {
                                setCurrentBid(resp.data?.currentBid)
                            }

                            // Step type 1 goes to handleStep2Type, type 2 shows phone verification
                            // with its prompt, and any other value completes the login through
                            // doAfterLogin.
                            when (resp.data.step2Type) {
                                1 -> handleStep2Type(resp.data.step2Type)


                                2 -> {
                                    showPhoneVerify(resp.data.phone)
                                    showStep2Prompt(true, resp.data.step2Type, resp.data.behavior)
                                }
                                else -> {
                                    doAfterLogin(resp.data)
                                }
                            }
                        }

                        3116 -> {
                            showVerifyDialog()
                        }
                        else -> toast(resp.msg)
                    }
                }
                return true
            }
        })
    }

    /** Prefills the sub-account name, e.g. for an account chosen in the account list. */
    fun updateSubAdress(name: String) {
        presetLoginName(name)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Releases the subscriptions SubHelper holds for this fragment once it is no longer
        // visible.
        SubHelper.unsubscribe(this)
    }

    /**
     * A digit leaves all flags set, a letter clears isNum, a lowercase letter also clears isUpper,
     * and any other char returns false at once. isLower is never cleared, so the final test
     * rejects only all-digit names: "123456" gives false, "abc123" gives true, and "ab-123" stops
     * at '-'.
     */
    override fun isVerify(accountName: String): Boolean {
        // Rule: 6-20 chars of a-zA-Z0-9, not digits only
        if (accountName.length < 6 || accountName.length > 20) {
            return false
        } else {
            var isNum = true
            var isUpper = true
            var isLower = true
            val numRange = '0'..'9'
            val upperRange = 'A'..'Z'
            val lowerRange = 'a'..'z'
            accountName.forEach { char ->
                if (char !in numRange) {
                    isNum = false
                    if (char !in upperRange) {
                        isUpper = false
                        if (char !in lowerRange) {
                            return false
                        }
                    }
                }
            }
            return !(isNum && isUpper && isLower)
        }
    }
}

/*
 * Drives phone-number registration. The username field takes a phone number, the area code starts
 * at 86 and can be changed through a country picker, and a verification code is requested as SMS
 * or voice before registering. mCodeType (0 for SMS, 1 for voice) and mCountry are shared by
 * sendSecrete, the picker and doRegister, so the code that is sent and the area code that is
 * registered come from the same state. The country list is fetched once and cached in mCountries.
 * The SMS/voice switch row is shown again only after a send countdown finishes, and it is hidden
 * whenever a new country is picked.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CountriesResp
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.futures.PhoneRegistReq
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.SupportStatesFragment
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 手机号注册
 */

class PhoneRegisterFragment : BaseRegisterFragment() {
    /**
     * The exchange picker appears only when the config key is true, and the key defaults to false.
     */
    override fun showExchangeSelect(): Boolean {
        return getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
    }


    private val tvAreaCode: TextView by bindView(R.id.tv_area_code)
    private val llMsgPhoneSwitch: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    private val tvMsgPhoneSwitch: TextView by bindView(R.id.tv_msg_phone_switch)

    /**
     * 0 requests an SMS code and 1 a voice code; switchMsgOrPhone and resetMsgOrPhone are the only
     * writers.
     */
    private var mCodeType = 0
    private val mCountries = ArrayList<CountryBean.Country>()
    private var mCountry = CountryBean.Country()




    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        tvAreaCode.visibility = View.VISIBLE
        tvAreaCode.setOnClickListener { selectArea() }
        etUsername.hint = getString(R.string.phone_number)
        etUsername.inputType = InputType.TYPE_CLASS_PHONE
        etSecret.hint = getString(R.string.Account_authcode)
        llMsgPhoneSwitch.setOnClickListener { switchMsgOrPhone() }
        // The tag keeps the bare code ("86") while the text shows "+86".
        mCountry.telephoneCode = "86"
        tvAreaCode.text = "+" + mCountry.telephoneCode
        tvAreaCode.tag = mCountry.telephoneCode

    }

    override fun onInvisible() {
        super.onInvisible()
        SubHelper.unsubscribe(this)
    }

    override fun sendSecrete() {
        // The button is disabled before the request. It is restored through reset on failure or on
        // a non-zero result; on code 0, onSecretResponse starts its countdown instead.
        tvSendSec.isEnabled = false
        val phoneNum = etUsername.text.toString().trim()
        RequestManager.createService(ApiService::class.java)
                .sendSmsAuthcodeBeforeLogin(3012, mCodeType, mCountry.telephoneCode, phoneNum)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp == null) return true
                        this@PhoneRegisterFragment.onSecretResponse(resp.code, resp.msg, phoneNum)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        tvSendSec.reset()
                        return true
                    }
                })
    }

    /**
     * Opens the picker from the cache when it is filled, otherwise fetches the countries first; a
     * failed fetch shows nothing.
     */
    private fun selectArea() {
        if (mCountries.isNotEmpty()) {
            showAreaDialog(mCountries)
        } else {
            RequestManager.createService(ApiService::class.java).countries
                    .subscribe(object : HttpCallback<BaseResp<CountriesResp>>(this, true) {
                        override fun onResponse(resp: BaseResp<CountriesResp>?): Boolean {
                            if (resp == null) return true
                            // Caches the fetched list so that later taps open the dialog without
                            // another request.
                            mCountries.addAll(resp.data.toCountryList())
                            showAreaDialog(resp.data.toCountryList())
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            return true
                        }
                    })
        }
    }

    private fun showAreaDialog(list: ArrayList<CountryBean.Country>) {
        val dialog = SupportStatesFragment()
        dialog.setCountries(list)
        dialog.setPresetCode(mCountry.telephoneCode)
        dialog.setSelectionListener(object : SupportStatesFragment.CountryPickListener {
            override fun onCountryPicked(country: CountryBean.Country?) {
                if (country == null) return
                // Changing country hides the switch row and resets to SMS, so the next code
                // request for the new area code starts as SMS.
                llMsgPhoneSwitch.visibility = View.GONE
                resetMsgOrPhone()
                mCountry = country
                tvAreaCode.text = "+" + mCountry.telephoneCode
                tvAreaCode.tag = mCountry.telephoneCode
            }
        })
        dialog.show(fragmentManager, "SupportStatesFragment")

    }


    override fun doRegister() {
        if (!isBrokerSelected()) {
            toastResource(R.string.select_exchange_prompt)
            return
        }
        btnRegister.isEnabled = false
        onEvent("user_phone")
        val req = PhoneRegistReq()
        // The code string is turned into an int, so "86" becomes 86.
        req.areaCode = BigSafeDecimal.toSafeInt(mCountry.telephoneCode)
        req.loginName = etUsername.text.toString().trim()
        // Password, hash and confirmation all come from the same vEyePass field, trimmed.
        req.password = vEyePass.text.trim()

        req.passwordHash = AccountManager.getInstance().decrypt(
                vEyePass.text.trim())

        req.passwordConfirm = vEyePass.text.trim()
        req.validateCode = etSecret.text.toString().trim()


        RequestManager.createService(ApiService::class.java)
                .phoneRegist(req.loginName, req)
                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        // Re-enables the register button that doRegister turned off before
                        // sending.
                        btnRegister.isEnabled = true
                        return true
                    }

                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>): Boolean {
                        btnRegister.isEnabled = true
                        // Only code 0 with data continues to doAfterRegister; anything else just
                        // toasts the server message.
                        if (resp.code == 0 && resp.data != null) {
                            this@PhoneRegisterFragment.doAfterRegister(resp.data)
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }
                })
    }


    private fun switchMsgOrPhone() {
        // Toggling is ignored while the send button is disabled, as it is during a pending send.
        if (tvSendSec.isEnabled) {
            if (mCodeType == 0) {
                mCodeType = 1
                tvMsgPhoneSwitch.text = getString(R.string.sms_switch_to_sms_verification)
                tvSendSec.text = getString(R.string.sms_voice_verification)
                etSecret.hint = getString(R.string.sms_voice_verification_code)

            } else {
                resetMsgOrPhone()
            }
        }

    }

    /**
     * Puts the code type back to SMS (0) and restores the SMS texts and hint.
     */
    private fun resetMsgOrPhone() {
        mCodeType = 0
        tvMsgPhoneSwitch.text = getString(R.string.sms_switch_to_voice_verification)
        tvSendSec.text = getText(R.string.send_authcode)
        etSecret.hint = getText(R.string.Account_authcode)
    }

    override fun String.dealAccountNameOnSecret(): String {
        // Masks the account to its last four characters for the sent-to toast, so "13812345678"
        // gives "5678".
        return substring(length - 4 until length)
    }

    override fun onSecretResponse(resultCode: Int, msg: String, accountName: String) {


        when (resultCode) {
            0 -> {
                // On success the button counts down, and the SMS/voice switch row appears only
                // when that countdown finishes.
                tvSendSec.startCountdownWithListener(object : SecretCodeView.CountdownListener {
                    override fun onCountdownFinish() {
                        llMsgPhoneSwitch.visibility = View.VISIBLE
                    }
                })
                toast(getString(R.string.send_to) + " " + accountName.dealAccountNameOnSecret())
            }

            else -> {
                // On any non-zero code the button is reset so the user can request again.
                tvSendSec.reset()
                toast(msg)
            }
        }


    }


}

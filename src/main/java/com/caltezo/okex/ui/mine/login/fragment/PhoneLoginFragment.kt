/*
 * Turns the shared login page into phone login. It shows a calling-code label, switches the
 * account input to a phone keyboard and accepts only ASCII-digit numbers. The country list is
 * fetched on the first tap of the label and kept in countries, so later taps open the picker
 * straight from that cache. A pick replaces telephoneCode, which getAreaCode returns and the label
 * shows with a leading plus.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.common.CountriesResp
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.SupportStatesFragment
import com.caltezo.requests.RequestManager

/**
 * @des 手机号登录: the phone number with its country calling code (+86 until another is picked).
 */
class PhoneLoginFragment : MasterLoginFragment() {

    /** The countries of the picker, loaded on its first opening. */
    private val countries = ArrayList<CountryBean.Country>()
    /**
     * Stored without the plus sign; the label adds it, and the picker gets this value as its
     * preset.
     */
    private var telephoneCode = "86"

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The parent's setup runs first, and the phone-specific settings below come after it.
        super.initView(view, savedInstanceState)
        tvAreaCode.visibility = View.VISIBLE
        tvAreaCode.text = "+$telephoneCode"
        tvAreaCode.setOnClickListener { selectArea() }
        etUsername.setHint(R.string.phone_number)
        etUsername.inputType = InputType.TYPE_CLASS_PHONE
    }

    override fun getAreaCode(): String? = telephoneCode

    /**
     * Accepts ASCII digits only: "13800001111" passes, while "138-0000" and "+86138" fail. An
     * empty string also passes this check.
     */
    override fun isVerify(accountName: String): Boolean = accountName.isValidPhone()

    /**
     * Read from config on every call, with false passed as the default.
     */
    override fun showExchangeSelect(): Boolean = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)

    /** Prefills the phone number, e.g. for an account chosen in the account list. */
    fun updatePhoneNumber(phone: String) {
        // Routed through the base page, so a number set before the views exist still appears once
        // they do.
        presetLoginName(phone)
    }

    private fun selectArea() {
        // A cached list skips the request. A refused answer or an empty list leaves countries
        // empty, so the next tap asks again.
        if (countries.isNotEmpty()) {
            showAreaDialog(countries)
            return
        }
        RequestManager.createService(ApiService::class.java).countries
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CountriesResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<CountriesResp>?): Boolean {
                        if (resp?.code == 0 && resp.data != null) {
                            countries.addAll(resp.data.toCountryList())
                            showAreaDialog(countries)
                        }
                        return true
                    }
                })
    }

    private fun showAreaDialog(list: ArrayList<CountryBean.Country>) {
        val dialog = SupportStatesFragment()
        // The dialog gets its own copy, so changes it makes to that list don't reach the cache.
        dialog.setCountries(ArrayList(list))
        dialog.setPresetCode(telephoneCode)
        dialog.setSelectionListener(object : SupportStatesFragment.CountryPickListener {
            override fun onCountryPicked(country: CountryBean.Country?) {
                // A null pick leaves both the code and the label unchanged.
                if (country == null) return
                // For example, a country with code "44" makes the label "+44" and the next preset
                // "44".
                telephoneCode = country.telephoneCode
                tvAreaCode.text = "+$telephoneCode"
            }
        })
        dialog.show(fragmentManager, "SupportStatesFragment")
    }
}

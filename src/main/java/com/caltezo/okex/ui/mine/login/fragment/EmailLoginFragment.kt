/*
 * Turns the shared login form of MasterLoginFragment into an e-mail login by showing the username
 * field, hiding the area-code picker and reporting no area code. Account checks go through
 * isValidAccount, and the exchange picker depends on a config flag.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.config.getConfigValue
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

/**
 * @des email登录
 */
class EmailLoginFragment : MasterLoginFragment() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        etUsername.visibility = View.VISIBLE
        tvAreaCode.visibility = View.GONE
        etUsername.setHint(R.string.email_only)
        etUsername.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun getAreaCode(): String? {
        return null
    }

    override fun isVerify(accountName: String): Boolean {
        return isValidAccount(accountName)
    }

    override fun showExchangeSelect(): Boolean {
        // false is passed as the fallback when the flag is not configured.
        return getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
    }

    /** Prefills the e-mail address, e.g. for an account chosen in the account list. */
    fun updateEmailAdress(email: String) {
        presetLoginName(email)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Cancels subscriptions tagged with this fragment once it is hidden, after the base class
        // has handled the hide.
        SubHelper.unsubscribe(this)
    }

}

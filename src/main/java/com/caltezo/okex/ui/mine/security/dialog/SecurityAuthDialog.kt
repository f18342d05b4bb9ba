package com.caltezo.okex.ui.mine.security.dialog

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import com.caltezo.biz.bean.security.AuthCode
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.LayoutSecurityVerifyBinding
import com.caltezo.requests.RequestManager

/**
 * Asks for the codes a security switch needs (by type, see AuthCodeUtils: e-mail, SMS, Google) and
 * hands them to the confirm listener as (emailCode, smsCode, googleCode). The page closes it once
 * the change went through.
 */
class SecurityAuthDialog(private val context: Context) {

    private val verifyData = AuthCode()
    private var listener: ((emailCode: String, smsCode: String, googleCode: String) -> Unit)? = null
    private var dialog: AlertDialog? = null

    /** The behavior the codes are sent for, and which of them are asked (type). */
    fun setVerifyType(behavior: Int, type: Int) {
        verifyData.behavior = behavior
        verifyData.type.set(type)
    }

    fun setOnConfirmListener(listener: (emailCode: String, smsCode: String, googleCode: String) -> Unit) {
        this.listener = listener
    }

    fun show() {
        val binding: LayoutSecurityVerifyBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_security_verify, null, false)
        binding.setVerifyData(verifyData)
        binding.executePendingBindings()
        binding.setupSendCode(context, verifyData) { "" }
        val alert = AlertDialog.Builder(context)
                .setTitle(R.string.security_verify_title)
                .setView(binding.root)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, null)
                .create()
        dialog = alert
        alert.show()
        val confirm = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        confirm.isEnabled = verifyData.checkValue()
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                confirm.isEnabled = verifyData.checkValue()
            }
        }
        binding.etEmailCode.addTextChangedListener(watcher)
        binding.etSmsCode.addTextChangedListener(watcher)
        binding.etGoogleCode.addTextChangedListener(watcher)
        // The dialog stays open until the page has the server's answer and dismisses it.
        confirm.setOnClickListener {
            listener?.invoke(verifyData.emailCode, verifyData.smsCode, verifyData.googleCode)
        }
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }
}

/**
 * Hooks the send buttons of a verification section: each sends its code for the behavior of
 * [verifyData], the SMS to [phone] (empty: the account's own phone) and the e-mail to the account's
 * address, and counts down once it went out.
 */
internal fun LayoutSecurityVerifyBinding.setupSendCode(host: Any, verifyData: AuthCode, phone: () -> String) {
    btnSendEmailCode.setOnClickListener {
        if (verifyData.behavior == -1) return@setOnClickListener
        btnSendEmailCode.isEnabled = false
        RequestManager.createService(ApiService::class.java).sendEmailAuthcodeAfterLogin(verifyData.behavior, "")
                .subscribe(SendCodeCallback(host, btnSendEmailCode,
                        root.context.getString(R.string.send_to) + " " + AccountManager.getInstance().currentAccount.toastEmail))
    }
    btnSendSmsCode.setOnClickListener {
        if (verifyData.behavior == -1) return@setOnClickListener
        btnSendSmsCode.isEnabled = false
        val number = phone()
        val shown = if (number.isNotEmpty()) number.takeLast(4) else AccountManager.getInstance().currentAccount.toastPhone
        RequestManager.createService(ApiService::class.java).sendSmsAuthcodeAfterLogin(verifyData.behavior, 0, "", number)
                .subscribe(SendCodeCallback(host, btnSendSmsCode, root.context.getString(R.string.send_to_tail) + " " + shown))
    }
}

/** Starts the countdown and says where the code went, or gives the button back on a refusal. */
private class SendCodeCallback(host: Any, private val button: SecretCodeView, private val sentText: String) :
        HttpCallback<BaseResp<Void>>(host, true) {

    override fun onResponse(resp: BaseResp<Void>?): Boolean {
        if (resp?.code == 0) {
            button.startCountdown()
            toast(sentText)
        } else {
            button.reset()
            resp?.msg?.let { toast(it) }
        }
        return true
    }

    override fun onFail(e: HttpException?): Boolean {
        button.reset()
        return false
    }
}

/*
 * initView reads the coin id and the withdrawal targets from the arguments. It preselects the
 * first target that is not a chain address and picks a Google or text-message code from the
 * response. refreshButton holds the single rule for the commit button, rerun by the text watcher,
 * by a newly picked target and after a failed submit. A different target comes back from
 * NetAddressSelectActivity through onActivityResult. addAddress builds the request from the fields
 * and finishes the activity with RESULT_OK on success.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastLongResource
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager

/**
 * Adds another user's account on the platform to the address book: the kind of account (picked
 * from the coin's targets), a label, the account itself and the second-factor code (Google, or
 * a text message sent here). An account with "@" is an e-mail login.
 */
class AddInnerAddressFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fg_add_inner_address

    private val tvTarget: TextView by bindView(R.id.tv_inner_target)
    private val etLabel: EditText by bindView(R.id.et_inner_label)
    private val etAccount: EditText by bindView(R.id.et_inner_account)
    private val etCode: EditText by bindView(R.id.et_inner_code)
    private val tvCodeTitle: TextView by bindView(R.id.tv_inner_code_title)
    private val viewSendCode: SecretCodeView by bindView(R.id.view_inner_send_code)
    private val btnCommit: Button by bindView(R.id.btn_inner_commit)

    /**
     * The coin id is sent with the code request and as currencyId of the new address.
     */
    private var mId = 0
    private var targetResp: AssetBean.WithdrawTargetResp? = null
    /**
     * Null when the response lists no non-address target, which keeps commit disabled until one is
     * picked.
     */
    private var target: AssetBean.WithdrawTarget? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Both id and data come from the arguments. Without data, targetResp and target stay null,
        // so no target is shown and a text-message code is asked for.
        mId = arguments.getInt("id")
        targetResp = arguments.getParcelable("data")
        // Internal accounts are the targets that are not a chain address (-1).
        target = targetResp?.withdrawTarget?.firstOrNull { it.targetType != -1 }
        tvTarget.text = target?.name
        val google = targetResp?.googleVerification ?: false
        tvCodeTitle.setText(if (google) R.string.withdraw_google_verify else R.string.sms_verify)
        viewSendCode.visibility = if (google) View.GONE else View.VISIBLE
        refreshButton()
    }

    override fun setListener() {
        tvTarget.setOnClickListener { NetAddressSelectActivity.start(this, mId, target?.name ?: "") }
        viewSendCode.setOnClickListener { sendCode() }
        btnCommit.setOnClickListener { addAddress() }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshButton()
            }
        }
        // All three fields share one watcher, so any edit re-checks the whole rule.
        etLabel.addTextChangedListener(watcher)
        etAccount.addTextChangedListener(watcher)
        etCode.addTextChangedListener(watcher)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The selection changes only for a RESULT_OK that carries a target. Cancelling the picker
        // keeps the previous target.
        if (requestCode == NetAddressSelectActivity.REQUET_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val picked: AssetBean.WithdrawTarget? = data.getParcelableExtra(NetAddressSelectActivity.RESULT)
            if (picked != null) {
                target = picked
                tvTarget.text = picked.name
                refreshButton()
            }
        }
    }

    /** A target, a label, an account and a code of at least 6 characters are needed. */
    private fun refreshButton() {
        // For example, with a target, label "a", account "b" and code "12345" the button stays
        // off, and a sixth character turns it on.
        btnCommit.isEnabled = target != null && etLabel.text.isNotEmpty() && etAccount.text.isNotEmpty() && etCode.text.length >= 6
    }

    private fun sendCode() {
        // The view is disabled at once so repeated taps send a single request. Success starts the
        // countdown, while an error code or a failure calls reset so the code can be asked for
        // again.
        viewSendCode.isEnabled = false
        // 0: the code is for adding an address, not for a withdrawal
        RequestManager.createService(ApiService::class.java).sendMsg4Withdraw(mId, 0, 0)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            // The message ends with the current account's toastPhone, after the
                            // send_to_tail text.
                            toast(getString(R.string.send_to_tail) + " " + AccountManager.getInstance().currentAccount.toastPhone)
                            viewSendCode.startCountdown()
                        } else {
                            toast(resp.msg)
                            viewSendCode.reset()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        viewSendCode.reset()
                        toastLongResource(R.string.err_common)
                        return false
                    }
                })
    }

    private fun addAddress() {
        // Without a target no request is sent.
        val picked = target ?: return
        val req = AssetBean.WithdrawAddressReq()
        req.currencyId = mId
        req.targetType = picked.targetType
        req.title = etLabel.text.toString()
        // The account is trimmed before both the "@" check and sending. An account containing "@"
        // gets loginType 1, and any other text gets 0.
        req.address = etAccount.text.toString().trim()
        req.loginType = if (req.address.contains("@")) 1 else 0
        // Only one code field is filled, matching the kind of code initView asked for. A missing
        // targetResp counts as a text-message code.
        if (targetResp?.googleVerification == true) {
            req.totpCode = etCode.text.toString()
        } else {
            req.phoneCode = etCode.text.toString()
        }
        // The button stays disabled while the request runs. On an error code or a failure,
        // refreshButton turns it back on if the fields still qualify.
        btnCommit.isEnabled = false
        RequestManager.createService(ApiService::class.java).addWithdrawAddress(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            toastResource(R.string.otc_add_success)
                            // RESULT_OK tells the opening screen that an address was added.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } else {
                            toast(resp.msg)
                            // 4015: the text-message code is no longer valid; a new one may be sent
                            if (resp.code == 4015) {
                                viewSendCode.reset()
                            }
                            refreshButton()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        refreshButton()
                        return false
                    }
                })
    }
}

/*
 * Drives a screen that either binds a first phone number or replaces the bound one, chosen by
 * isBind. initView attaches the layout, sets up the verification view and the shared verifyData,
 * installs the listeners, and then calls loadAuthStatus, whose response handleResp writes into
 * verifyData. The send-code button asks for an SMS for the new number using verifyData.behavior.
 * The confirm button posts bindPhone or updatePhone and closes the activity on success. The
 * fragment is the text watcher for both inputs, so afterTextChanged decides whether confirm is
 * enabled.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyPhoneItem
import com.caltezo.biz.bean.security.UpdatePhoneReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FgBindPhoneBinding
import com.caltezo.requests.RequestManager

class ModifyPhoneFragment : ModifyBaseFragment() {
    override val layoutId = R.layout.fg_bind_phone

    /**
     * Handed to the layout as binding.modifyItem; its phone and newSmsCode are the values that
     * send-code and confirm read.
     */
    var modifyItem = ModifyPhoneItem()
    /**
     * Must be set before initView runs, because initView copies it into modifyItem and uses it to
     * pick the title, the status request and the confirm request.
     */
    @JvmField
    var isBind = false//是否为绑定手机
    lateinit var binding: FgBindPhoneBinding

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Copied once, so changing isBind after initView does not reach modifyItem.bind.
        modifyItem.apply {
            bind = isBind
        }
        binding = FgBindPhoneBinding.bind(view)
        if (isBind) {
            binding.titleBar.setTitle(getString(R.string.SetBindPhone))
        } else {
            binding.titleBar.setTitle(getString(R.string.modify_bind))
        }
        binding.modifyItem = modifyItem
        initVerifyView(binding.verifyPhone)
        // verifyBinding is nullable; when it is null, verifyData is not pushed into it.
        verifyBinding?.apply {
            setVerifyData(verifyData)
        }
        binding.etSmsCode.addTextChangedListener(this)
        setPhoneChangeListener()

        binding.btnSendCode.setOnClickListener {
            // The click does nothing while behavior is -1 or while the calling code or the phone
            // is empty; handleResp overwrites behavior from the server.
            if (verifyData.behavior == -1) {
            } else if (binding.areaCode.countryCode.isEmpty() || modifyItem.phone.isNullOrEmpty()) {
            } else {
                // starts the resend countdown; stopped again when sending fails
                binding.btnSendCode.startCountdown()
                RequestManager.createService<ApiService>(ApiService::class.java).sendSmsAuthcodeAfterLogin(
                    verifyData.behavior, 0, binding.areaCode.countryCode, modifyItem.phone
                ).subscribe(
                    object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                        override fun onResponse(resp: BaseResp<Void>?): Boolean {
                            if (resp?.code == 0) {
                                // Only numbers longer than four characters get the tail toast, for
                                // example "0123456789" shows "6789"; shorter numbers get no toast.
                                if (modifyItem.phone.length > 4) {
                                    toast(getString(R.string.send_to_tail) + " " + modifyItem.phone.substring(
                                        modifyItem.phone.length - 4,
                                        modifyItem.phone.length
                                    ))
                                }
                            } else {
                                // Stops the countdown so the user can request a code again at
                                // once.
                                binding.btnSendCode.reset()
                                resp?.msg?.let { toast(it) }
                            }
                            return true
                        }


                    })
            }
        }

        binding.btnConfirm.setOnClickListener {
            // Binding sends no old SMS code; updating also sends verifyData.smsCode, the code
            // for the currently bound phone.
            if (isBind) {
                // Binding sends the calling code as an Int through toSafeInt along with the new
                // number, its SMS code and the email and Google codes from verifyData.
                RequestManager.createService<ApiService>(ApiService::class.java).bindPhone(
                    binding.areaCode.countryCode.toSafeInt(),
                    modifyItem.phone,
                    modifyItem.newSmsCode,
                    verifyData.emailCode,
                    verifyData.googleCode
                ).subscribe(
                    object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                        override fun onResponse(resp: BaseResp<Void>?): Boolean {
                            if (resp?.code == 0) {
                                toast(getString(R.string.recharge_his_status_success))
                                // On success the hosting activity closes, and with it this screen.
                                activity?.finish()
                            } else {
                                resp?.msg?.let { toast(it) }
                            }
                            return true
                        }
                    }
                )
            } else {

                // UpdatePhoneReq bundles the same values as bindPhone plus verifyData.smsCode, in
                // the constructor order shown.
                RequestManager.createService<ApiService>(ApiService::class.java).updatePhone(
                    UpdatePhoneReq(
                        verifyData.emailCode,
                        verifyData.googleCode,
                        binding.areaCode.countryCode.toSafeInt(),
                        modifyItem.phone,
                        modifyItem.newSmsCode,
                        verifyData.smsCode
                    )
                ).subscribe(
                    object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                        override fun onResponse(resp: BaseResp<Void>?): Boolean {
                            if (resp?.code == 0) {
                                toast(getString(R.string.recharge_his_status_success))
                                activity?.finish()
                            } else {
                                resp?.msg?.let { toast(it) }
                            }
                            return true
                        }
                    }
                )
            }
        }
        // Runs last and asynchronously, so until its response arrives, behavior and type keep
        // whatever verifyData already held.
        loadAuthStatus()
    }

    /**
     * The new number (and its calling code) decide, with the codes, whether confirm is enabled.
     */
    private fun setPhoneChangeListener() {
        binding.etPhone.addTextChangedListener(this)
    }

    private fun loadAuthStatus() {
        if (isBind) {
            // Binding and updating use different status endpoints, but both responses go through
            // handleResp.
            RequestManager.createService<ApiService>(ApiService::class.java).addPhoneGo().subscribe(
                object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                    override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                        handleResp(resp)
                        return true
                    }
                })
        } else {
            RequestManager.createService<ApiService>(ApiService::class.java).updatePhoneGo().subscribe(
                object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                    override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                        handleResp(resp)
                        return true
                    }
                })
        }
    }

    private fun handleResp(resp: BaseResp<CodeVerifyResp>?) {
        if (resp?.code == 0) {
            // On code 0, the server's verification type and SMS behavior replace verifyData's,
            // which later send-code clicks read; any other code only shows the message, if one is
            // present.
            verifyData.type.set(resp.data.type)
            verifyData.behavior = resp.data.behavior
        } else {
            resp?.msg?.let { toast(it) }
        }
    }

    /**
     * Gives the new number only when binding; when updating it returns an empty string.
     */
    override fun getPhone(): String {
        if (isBind) {
            return modifyItem.phone
        }
        return ""
    }

    override fun afterTextChanged(editable: Editable?) {
        // Confirm is enabled only when the item's own check passes, a calling code is chosen and
        // verifyData's check passes; this is recomputed after each edit of either input.
        binding.btnConfirm.isEnabled = modifyItem.checkValue() && binding.areaCode.countryCode.isNotEmpty() && verifyData.checkValue()
    }
}

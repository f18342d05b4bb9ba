/*
 * Lets the user set a new asset password or change an existing one, chosen by isReset, which must
 * be set before initView runs. initView binds the layout to modifyItem and loads the needed
 * verification type into the shared verifyData through authStatus. It also makes each of the three
 * edit fields rerun afterTextChanged, so submit is enabled only when both verifyData and
 * modifyItem pass their checks. Submit sends a modify or an add request built from those two
 * objects, and handleResp closes the screen on success.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyAssetsPassItem
import com.caltezo.biz.bean.security.ModifyPassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback.SimpleHttpCallback
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FgModifyAssetsPassBinding
import com.caltezo.requests.RequestManager

class ModifyAssetsPassFragment : ModifyBaseFragment() {
    /**
     * Exposed as a plain field for Java callers; it chooses the title, the status endpoint and the
     * submit request.
     */
    @JvmField
    var isReset = false
    var binding: FgModifyAssetsPassBinding? = null
    public val modifyItem = ModifyAssetsPassItem()
    override val layoutId: Int = R.layout.fg_modify_assets_pass

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Copied only once here, so changing isReset after initView does not reach modifyItem,
        // while the click handler still reads the live flag.
        modifyItem.isReset = isReset
        binding = FgModifyAssetsPassBinding.bind(view)
        if (isReset) {
            binding?.appBar?.setTitle(getString(R.string.SetAdminPwd_update))
        } else {
            binding?.appBar?.setTitle(getString(R.string.asset_money_pwd))
        }
        binding?.item = modifyItem
        initVerifyView(binding?.verifyLayout)
        verifyBinding?.setVerifyData(verifyData)
        binding?.firstEdit?.addTextChangedListener(this)
        binding?.secondEdit?.addTextChangedListener(this)
        binding?.thirdEdit?.addTextChangedListener(this)
        // The dialog only shows a prompt; its confirm button just dismisses it, and any exception
        // from dismiss is printed rather than thrown.
        binding?.forgetPassView?.setOnClickListener {
            CommonDialog.CommonDialogBuilder(activity)
                    .setMessage(activity.getString(R.string.mine_forget_asset_pwd_prompt))
                    .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, position ->
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                    .show()
        }
        // Forces the second field to hidden password text whatever the layout declares.
        binding?.secondEdit?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        initVerifyView()
        loadAuthStatus()

        binding?.submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isReset) {
                    // The change request carries the email, Google and SMS codes, and sends the
                    // original and new passwords both as entered and as passed through
                    // AccountManager.decrypt.
                    RequestManager.createService(ApiService::class.java).modifyAssetsPass(ModifyPassReq(
                            verifyData.emailCode, verifyData.googleCode, modifyItem.newPass, modifyItem.originPass, verifyData.smsCode, modifyItem.rePass,
                            AccountManager.getInstance().decrypt(modifyItem.originPass),
                            AccountManager.getInstance().decrypt(modifyItem.newPass)
                    )).subscribe(object : SimpleHttpCallback<BaseResp<Void>>(this@ModifyAssetsPassFragment) {
                        override fun onResponse(resp: BaseResp<Void>?): Boolean {
                            handleResp(resp)
                            return false
                        }
                    })
                } else {
                    // Setting a first password sends only the Google and SMS codes plus the new
                    // password and its repeat, with no original password or email code.
                    RequestManager.createService(ApiService::class.java).addAssetsPass(AddTradePassReq(
                            verifyData.googleCode, modifyItem.newPass, verifyData.smsCode, modifyItem.rePass
                    )).subscribe(object : SimpleHttpCallback<BaseResp<Void>>(this@ModifyAssetsPassFragment) {
                        override fun onResponse(resp: BaseResp<Void>?): Boolean {
                            handleResp(resp)
                            return false
                        }
                    })
                }
            }
        })
    }

    private fun handleResp(resp: BaseResp<Void>?) {
        // A null resp has a null code, so it takes the else branch, where a null msg means no
        // toast appears.
        if (resp?.code == 0) {
            toastResource(R.string.recharge_his_status_success)
            activity.finish()
        } else {
            resp?.msg?.let { toast(it) }

        }
    }

    /**
     * Shared by both status requests; on a non-zero code verifyData keeps its current type and
     * behavior.
     */
    val authStatus = object : SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
            if (resp?.code == 0) {
                verifyData.type.set(resp.data.type)
                verifyData.behavior = resp.data.behavior
            }
            return false
        }
    }

    private fun loadAuthStatus() {
        if (isReset) {
            RequestManager.createService(ApiService::class.java).modifyAssetsPassGo().subscribe(authStatus)
        } else {
            RequestManager.createService(ApiService::class.java).addAssetsPassGo().subscribe(authStatus)
        }
    }

    /**
     * Runs after a change in any of the three fields, so the button tracks the latest input from
     * all of them together.
     */
    override fun afterTextChanged(s: Editable?) {
        modifyItem.enable.set(verifyData.checkValue() && modifyItem.checkValue())
    }
}

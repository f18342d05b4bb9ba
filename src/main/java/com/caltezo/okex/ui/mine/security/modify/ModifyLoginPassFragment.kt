/*
 * Lets the user change the login password: it binds the form, asks the server once which
 * verification codes apply, and submits the change. The three password fields share this fragment
 * as their text watcher, so each edit runs afterTextChanged. That recomputes modifyItem's enable
 * flag from verifyData and modifyItem. A successful submit closes the screen, logs the account out
 * and opens the login route. Any other response code shows the server's message.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyLoginItem
import com.caltezo.biz.bean.security.ModifyPassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FgModifyLoginPassBinding
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * 修改登录密码
 */
class ModifyLoginPassFragment : ModifyBaseFragment() {

    /**
     * Set in initView. Every access uses a safe call, so anything that runs before initView does
     * nothing.
     */
    private var binding: FgModifyLoginPassBinding? = null

    /**
     * Holds the original, new and repeated passwords and the enable flag. The layout receives it
     * through setModifyItem, and it supplies the submit request.
     */
    private var modifyItem = ModifyLoginItem()

    override val layoutId: Int = R.layout.fg_modify_login_pass

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding = FgModifyLoginPassBinding.bind(view)
        binding?.setModifyItem(modifyItem)

        initVerifyView(binding?.layoutTitle)
        // Called after initVerifyView, which is given the title layout. The safe call skips this
        // step when verifyBinding is null.
        verifyBinding?.setVerifyData(verifyData)

        binding?.etInput?.addTextChangedListener(this)
        binding?.etPassword?.addTextChangedListener(this)

        // 切换密码明文/密文显示
        binding?.ivPasswordEye?.setOnClickListener {
            binding?.let { binding ->
                binding.ivPasswordEye?.run {
                    if (!isSelected) {
                        binding.etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    } else {
                        binding.etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    this.isSelected = !this.isSelected
                }
            }
        }

        initPasswordInput()
        // Starts the new-password field masked, matching the eye's initial unselected state.
        binding?.etPassword?.run {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        loadAuthStatus()

        binding?.btnConfirm?.run {
            setOnClickListener {
                // The request arguments are positional, so their order must match ModifyPassReq's
                // constructor. The last two are the decrypt results of the original and new
                // passwords.
                RequestManager.createService(ApiService::class.java).modifyLoginPass(
                        ModifyPassReq(
                                verifyData.emailCode,
                                verifyData.googleCode,
                                modifyItem.newPass,
                                modifyItem.originPass,
                                verifyData.smsCode,
                                modifyItem.newPassRe,
                                AccountManager.getInstance().decrypt(modifyItem.originPass),
                                AccountManager.getInstance().decrypt(modifyItem.newPass)
                        )
                )
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyLoginPassFragment) {
                            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                if (resp?.code == 0) {
                                    toastResource(R.string.otc_modify_success)
                                    // The screen is finished and the account logged out before the
                                    // login route opens. The user must then sign in with the new
                                    // password.
                                    activity.finish()
                                    AccountManager.getInstance().logout()
                                    ORouter.create(activity).nav("login")
                                } else {
                                    resp?.msg?.let { toast(it) }
                                }
                                return true
                            }
                        })
            }
        }
    }

    /**
     * Enabled only when both checks pass. If either the codes or the passwords fail their check,
     * the flag is set false.
     */
    override fun afterTextChanged(s: Editable?) {
        // 根据当前输入框的文本，判断能否继续执行下一步
        modifyItem.enable.set(verifyData.checkValue() && modifyItem.checkValue())
    }

    /**
     * The current and the repeated password stay masked; the new one follows the eye.
     */
    private fun initPasswordInput() {
        binding?.etInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding?.etPasswordRe?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // This watcher is registered here, not with the other two. The repeated-password field
        // still triggers afterTextChanged.
        binding?.etPasswordRe?.addTextChangedListener(this)
    }

    /**
     * 进入当前页面获取一次用户的安全验证状态
     */
    private fun loadAuthStatus() {
        RequestManager.createService(ApiService::class.java).modifyLoginPassGo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                    override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                        if (resp?.code == 0) {
                            // 全部重新赋值
                            verifyData.type.set(resp.data.type)
                            verifyData.behavior = resp.data.behavior
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }
}

/*
 * Shows the screen for binding or resetting the authenticator code. initView sets up the content
 * and the verification section, then loadGoogleKey fetches the secret key and the verification
 * type. Each text change reruns both checkValue calls to enable the confirm button, and the click
 * is handed to GoogleAuthSubmitListener.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewStub
import com.caltezo.biz.bean.security.GoogleBindData
import com.caltezo.biz.bean.security.GoogleKeyResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toMarket
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FgGoogleAuthBinding
import com.caltezo.requests.RequestManager

/**
 * 更换谷歌验证码 和 绑定谷歌验证码
 */
class GoogleBindFragment : ModifyBaseFragment() {
    override val layoutId: Int = R.layout.fg_google_bind

    private val app_bar: AppBarView by bindView(R.id.app_bar)
    private val vs_guide: ViewStub by bindView(R.id.vs_guide)
    lateinit var binding: FgGoogleAuthBinding

    val data: GoogleBindData = GoogleBindData()

    //true 重置（更换）谷歌验证码 false 绑定谷歌验证码
    @JvmField
    var isReset: Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        //拿到内容视图
        val content = view.find<View>(R.id.view_content)
        // Runs first, so the title and the choice of showing the guide or the content follow
        // isReset.
        init(content)

        //DataBindingUtil.bind给什么试图，就会填充什么视图————
        binding = FgGoogleAuthBinding.bind(content).apply {
            data.isReset = isReset
            setBindData(data)

            tvCopy.setOnClickListener {
                // A tap does nothing until loadGoogleKey has stored a non-empty key.
                if (!data.googleSecretKey.get().isNullOrEmpty()) {
                    //复制密钥到剪切板，会覆盖剪切板原有内容
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = data.googleSecretKey.get()
                    toastResource(R.string.recharge_copied)
                }
            }
            btnConfirm.setOnClickListener(GoogleAuthSubmitListener(this@GoogleBindFragment))
        }

        //底部视图的逻辑
        verifyBinding = binding.layoutBind
        verifyBinding?.setVerifyData(verifyData)
        // The fragment itself is the watcher, so afterTextChanged can recheck both inputs on every
        // edit.
        binding.etInput.addTextChangedListener(this)
        initVerifyView()

        //加载谷歌验证码
        loadGoogleKey()
    }

    //加载谷歌验证码
    private fun loadGoogleKey() {
        RequestManager.createService(ApiService::class.java)
            .loadGoogleKey()
            .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<GoogleKeyResp>>(this@GoogleBindFragment) {
                override fun onResponse(resp: BaseResp<GoogleKeyResp>?): Boolean {
                    resp?.let {
                        if (it.code != 0) {
                            it.msg?.let { msg -> toast(msg) }
                        } else {
                            // On success the key fills data for display and copying, and the copy
                            // button becomes visible only at this point.
                            data.googleSecretKey.set(it.data.googleScretKey)

                            verifyData.type.set(it.data.type)
                            verifyData.behavior = it.data.behavior

                            binding.tvCopy.visibility = View.VISIBLE
                        }
                    }
                    return true
                }
            })

        // This is wired as soon as the request is sent, not in the reply, so it works even if
        // loading the key fails.
        binding.btnOpenApp.setOnClickListener { toMarket(activity, "com.google.android.apps.authenticator2") }

    }

    private fun init(content: View) {
        if (!isReset) {
            //第一次绑定 需要显示提前安装google验证码界面
            app_bar.setTitle(getString(R.string.open_google_code))
            // On a first bind the guide stub is inflated, and the content is only made visible
            // when its confirm button is tapped.
            val guide = vs_guide.inflate()
            guide.find<View>(R.id.btn_open_confirm).setOnClickListener {
                guide.visibility = View.GONE
                content.visibility = View.VISIBLE
            }
        } else {
            app_bar.setTitle(getString(R.string.reset_google_code))
            content.visibility = View.VISIBLE
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Both checks must pass. For example, valid input in data with an incomplete verifyData
        // still leaves the button disabled.
        binding.btnConfirm.isEnabled = data.checkValue() && verifyData.checkValue()
    }
}

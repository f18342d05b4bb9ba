/*
 * Shows a gesture lock and reacts to the pattern view's verify callbacks. A correct pattern hides
 * this fragment, resets the view and notifies a host that implements SecurityScreen. A forgotten
 * pattern or too many failed attempts call the logout API instead. On a response with code 0, the
 * stored gesture password and the account session are cleared, and the fragment is hidden and
 * reset the same way; any other code only shows the server message.
 */
package com.caltezo.okex.ui.mine.gesture

import android.os.Bundle
import android.view.View
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import com.caltezo.requests.RequestManager

/**
 * <pre>
 *     desc   : 手势验证的fragment
 * </pre>
 */
class GestureVerifyFragment : BaseFragment() {
    /**
     * Pattern view from fg_gesture_verify; every callback handled in initView comes from this
     * view.
     */
    val lock_view_verify by ViewFinder.bindView<GestureVerifyView>(this, R.id.lock_view_verify)

    override val layoutId: Int
        get() = R.layout.fg_gesture_verify

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lock_view_verify.setOnGestureVerifyListener(object : GestureVerifyView.VerifyListener {
            override fun onForgetPassword() {
                // 强制退出的接口
                httpLogout()
            }

            override fun onVerifySuccess() {
                // 隐藏此fragment
                activity.fragmentManager.beginTransaction()
                        .hide(this@GestureVerifyFragment)
                        .commit()

                // Cleared after hiding so the drawn pattern is not still on screen when the
                // fragment is shown again.
                lock_view_verify.reset()

                // Only a SecurityScreen host is told of success; any other host just sees the
                // fragment hidden.
                if (activity is SecurityScreen) {
                    (activity as SecurityScreen?)!!.onGestureSuccess()
                }
            }

            override fun onVerifyLimitExceeded() {
                // 强制退出的接口
                httpLogout()
            }

            override fun onVerifyFailed() {

            }
        })
    }

    /**
     * 强制退出
     */
    private fun httpLogout() {
        RequestManager.createService(ApiService::class.java)!!.logout()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        // Local data is cleared only after the server reports code 0, so a failed
                        // call leaves the session, the stored gesture password and the visible
                        // lock as they were.
                        if (resp.code == 0) {
                            // 登出的情况下，清除手势密码记录
                            GesturePasswordStore.clearPassword()
                            AccountManager.getInstance().logout()

                            activity.fragmentManager.beginTransaction()
                                    .hide(this@GestureVerifyFragment)
                                    .commit()

                            lock_view_verify.reset()
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }
                })
    }
}

/*
 * Turns a confirm click into one request. It builds a GoogleAuthReq from the fragment's
 * verification data and bind data, then sends either a reset call or a bind call, chosen by the
 * fragment's isReset flag, each with its matching callback.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.view.View
import com.caltezo.biz.bean.security.GoogleAuthReq
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.RequestManager

/**
 * 谷歌验证码按钮监听器
 */
class GoogleAuthSubmitListener(val fragment: GoogleBindFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The argument order is positional: data.googleCode goes second and verifyData.googleCode
        // goes third, so swapping them would put each code in the other's slot.
        val req = GoogleAuthReq(fragment.verifyData.emailCode, fragment.data.googleCode, fragment.verifyData.googleCode, fragment.verifyData.smsCode)
        if (fragment.isReset) {
            RequestManager.createService(ApiService::class.java).resetGoogleAuth(req)
                .subscribe(GoogleAuthResetCallback(this, fragment))
        } else {
            RequestManager.createService(ApiService::class.java).bindGoogleAuth(req)
                .subscribe(GoogleAuthBindCallback(this, fragment))
        }
    }
}

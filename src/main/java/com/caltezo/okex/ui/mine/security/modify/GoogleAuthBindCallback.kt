/*
 * Handles the reply to a bind request sent by GoogleAuthSubmitListener. A nonzero code shows the
 * server message if there is one, while code 0 shows a success string and finishes the fragment's
 * activity.
 */
package com.caltezo.okex.ui.mine.security.modify

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R

/**
 * 谷歌验证码绑定请求回调
 */
class GoogleAuthBindCallback(private val listener: GoogleAuthSubmitListener, host: Any)
    : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(host) {

    override fun onResponse(resp: BaseResp<Void>?): Boolean {
        // A null response shows nothing and leaves the screen open.
        resp?.let {
            if (it.code != 0) {
                it.msg?.let { msg -> toast(msg) }
            } else {
                toast(listener.fragment.getString(R.string.recharge_his_status_success))
                listener.fragment.activity?.finish()
            }
        }
        return true
    }

}

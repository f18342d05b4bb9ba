/*
 * Reports a send-code result to the presenter's view: code 0 calls onSendCodeSuccess and toasts a
 * sent message; other codes call onSendCodeFailure and toast resp.msg.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R

class SendCodeCallback(val presenter: OtcPaySettingsPresenter) : (BaseResp<Void>) -> Unit {
    override fun invoke(resp: BaseResp<Void>) {
        if (resp.code == 0) {
            presenter.view?.onSendCodeSuccess()
            toastResource(R.string.Register_send_message_success)
        } else {
            presenter.view?.onSendCodeFailure()
            toast(resp.msg)
        }
    }
}

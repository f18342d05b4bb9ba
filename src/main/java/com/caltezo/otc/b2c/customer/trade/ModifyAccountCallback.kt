/*
 * Handles the modify-account response: hides the view's loading state, then on code 0 toasts the
 * modify-success string and calls onSaveSuccess.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R

class ModifyAccountCallback(val presenter: OtcPaySettingsPresenter) : (BaseResp<Void>) -> Unit {
    override fun invoke(resp: BaseResp<Void>) {
        presenter.view?.hideLoading()
        // Other codes only toast the server's msg; onSaveSuccess is not called.
        when (resp.code) {
            0 -> {
                toast(AppContextHolder.getContext().getString(R.string.otc_modify_success))
                presenter.view?.onSaveSuccess()
            }
            else -> toast(resp.msg)
        }

    }
}

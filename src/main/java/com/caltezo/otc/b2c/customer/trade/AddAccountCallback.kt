/*
 * Handles the add-account response: hides the view's loading state, then on code 0 toasts success
 * and calls onSaveSuccess.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R

class AddAccountCallback(val presenter: OtcPaySettingsPresenter) : (BaseResp<Void>) -> Unit {
    override fun invoke(resp: BaseResp<Void>) {
        // Runs before the code check, so loading is dismissed on failure too.
        presenter.view?.hideLoading()
        when (resp.code) {
            0 -> {
                toast(AppContextHolder.getContext().getString(R.string.otc_add_success))
                presenter.view?.onSaveSuccess()
            }
            else -> toast(resp.msg)
        }
    }
}

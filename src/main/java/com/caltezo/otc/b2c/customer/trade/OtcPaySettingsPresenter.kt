package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.toast
import com.caltezo.otc.b2c.bean.BankCardInfo
import com.caltezo.otc.b2c.bean.ReceiptAccountV2Req
import com.caltezo.otc.b2c.customer.account.OtcPaySettingsContract

/**
 * Adds and removes receipt accounts: the SMS code that confirms an account, saving it, removing it,
 * and the bank of a card number. The requests stop when the screen pauses.
 */
class OtcPaySettingsPresenter {

    var view: OtcPaySettingsContract.View? = null
    private val model = PaySettingsModel()

    fun attachView(view: OtcPaySettingsContract.View) {
        this.view = view
    }

    fun sendSmsCode() {
        model.sendSmsCode(SendCodeCallback(this)) { view?.onSendCodeFailure() }
    }

    fun saveAccount(req: ReceiptAccountV2Req) {
        view?.showLoading()
        model.addReceiptAccountV2(req, AddAccountCallback(this))
    }

    /** Removes the account; the screen closes when it is gone. */
    fun unbindAccount(id: Long) {
        view?.showLoading()
        model.untiedBank(id) { resp ->
            view?.hideLoading()
            if (resp.isSucceed()) view?.reviseSuccess() else toast(resp.msg)
        }
    }

    fun queryBankName(cardNo: String, success: (BankCardInfo) -> Unit, failure: () -> Unit) {
        model.queryBankName(cardNo, BankCardCallback(success, failure))
    }

    fun onPause() {
        model.release()
        view?.hideLoading()
    }
}

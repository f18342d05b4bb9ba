/*
 * Handles the add-bank-card screen by passing user actions to an AssetAddBankModel and sending
 * results back to the view. init must run first, because it stores the view and creates the model;
 * until then every call does nothing, since both fields are accessed with ?. addBank locks the
 * confirm button during the request and either closes the page or unlocks the button.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.okex.R
import com.caltezo.rxutils.RxBus

class AssetAddBankPresenter : AssetAddBankContract.Presenter {
    var mView: AssetAddBankContract.View? = null
    var mModel: AssetAddBankContract.Model? = null
    override fun init(baseView: AssetAddBankContract.View) {
        this.mView = baseView
        mModel = AssetAddBankModel()
    }

    override fun attachView() {
    }

    override fun release() {
        mModel?.release()
    }

    override fun detachView() {
    }

    override fun addBank(req: AssetAddBankReq) {
        // Disabling confirm blocks repeat submissions while the request is pending; every outcome
        // except code 0 re-enables it.
        mView?.setConfirmEnable(false)
        mModel?.addBank(req, { resp ->
            when (resp.code) {
                0 -> {
                    toastResource(R.string.asset_add_bank_success)
                    // The RxBus reload event is posted before the page finishes.
                    RxBus.post("event_reload_bank_card_list")
                    mView?.finishPage()
                }
                else -> {
                    toast(resp.msg)
                    mView?.setConfirmEnable(true)
                }
            }
        }, {
            // On a network failure no message is shown; the button is only unlocked.
            mView?.setConfirmEnable(true)
        })
    }

    override fun getAccountBankInfo() {
        mModel?.getAccountBankInfo({
            // Failed or invalid responses are ignored, so the view keeps what it already shows.
            if (it.isSucceedAndDataValid()) {
                mView?.showAccountBankInfo(it.data)
            }
        }, {
        })
    }

    override fun getRechargeType() {
        mModel?.getRechargeType({
            if (it.isSucceedAndDataValid()) {
                mView?.refreshRechargeType(it.data)
            }
        }, {
        })
    }


}

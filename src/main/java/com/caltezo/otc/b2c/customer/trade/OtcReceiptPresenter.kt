/*
 * Presenter for the receipt-account screen. init loads the accounts and pushes them to the
 * attached view, and loadUserBaseInfo sets the user type on the view. modifyReceiptStatus switches
 * a payment method while mFlag blocks overlapping requests.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.b2c.customer.account.OtcReceiptContract

class OtcReceiptPresenter : OtcReceiptContract.Presenter {

    var mView: OtcReceiptContract.View? = null
    var mReceiptAccountList: ArrayList<ReceiptAccount>? = null
    val mModel = OtcReceiptModel()

    /**
     * True when no status change is in flight. It is set to false before the request is sent and
     * back to true in either the success or the failure callback.
     */
    var mFlag: Boolean = true

    override fun attachView(baseView: OtcReceiptContract.View) {
        mView = baseView
    }

    override fun init() {
        loadReceiptAccounts()
    }

    override fun detachView() {
        mModel.unsubscribeAll()
    }

    override fun loadUserBaseInfo() {
        mModel.loadUserBaseInfo {
            mView?.setUserType(it.type)
        }
    }

    override fun modifyReceiptStatus(req: ModifyReceiptStatusReq, success: () -> Unit) {
        // A second call made while one is pending is ignored entirely, and its success lambda
        // never runs.
        if (mFlag) {
            mFlag = !mFlag
            mModel.modifyReceiptStatus(req, {
                mFlag = !mFlag
                when {
                    it.code == 0 -> {
                        success()
                    }
                    else -> {
                        toast(it.msg)
                    }
                }
            }, {
                mFlag = !mFlag
            })
        }
    }

    /**
     * 加载收款方式
     */
    private fun loadReceiptAccounts() {
        mModel.loadReceiptAccounts(object : OtcReceiptModel.OnLoadReceiptAccountsListener {
            override fun onReceiptAccountsLoaded(resp: BaseResp<ReceiptAccountsResp>?) {
                // The list is stored even when the code is non-zero. A null resp gives a null
                // code, so it falls to the else branch, where a null msg shows no toast.
                mReceiptAccountList = resp?.data
                when {
                    resp?.code == 0 -> {
                        mView?.showView(mReceiptAccountList)
                    }
                    else -> {
                        resp?.msg?.let { toast(it) }
                    }
                }
            }
        })
    }
}

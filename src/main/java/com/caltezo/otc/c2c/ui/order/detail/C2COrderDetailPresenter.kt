/*
 * Backs the order detail screen. loadOrderDetail fetches the order, the C2C config for the quote
 * currency and the trade-password flag together, then zips them into one C2COrdersMergeData.
 * refresh and reloadOrderDetail update only the password flag or the block icons. Every order
 * action goes through runAction, which shows loading, then reopens the screen on success or hands
 * the server message to an error callback. The view is set by attachView, and every call skips the
 * view when none is set.
 */
package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq
import com.caltezo.otc.b2c.bean.ConfigResp
import com.caltezo.otc.c2c.bean.C2CConfigReq
import com.caltezo.otc.c2c.bean.C2COrderArgueOrArbitrateReq
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq
import com.caltezo.otc.c2c.bean.C2COrdersMergeData
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import io.reactivex.Flowable
import io.reactivex.functions.Function3

/**
 * Loads an order together with the C2C settings (the cancel window) and whether a trade password
 * is required, and carries out the order's actions; an action that succeeds opens the screen again
 * on the order's new state, one that fails shows the server's message.
 */
class C2COrderDetailPresenter : C2COrderDetailContract.Presenter {

    private var mView: C2COrderDetailContract.View? = null
    /**
     * The getter asks RequestManager for a service on every access.
     */
    private val mService: C2CApiService
        get() = RequestManager.createService(C2CApiService::class.java)

    override fun attachView(view: C2COrderDetailContract.View) {
        mView = view
    }

    override fun loadOrderDetail(orderId: String, quoteCurrency: String) {
        mView?.showLoading()
        // zip emits only once all three responses have arrived, combining one item from each.
        Flowable.zip(mService.queryOrder(orderId), mService.loadConfig(C2CConfigReq(quoteCurrency)), mService.loadJudgeTradePasswd(),
                Function3<BaseResp<C2COrderDetail>, BaseResp<ConfigResp>, BaseResp<Boolean>, BaseResp<C2COrdersMergeData>> { order, config, pwd ->
                    val merged = BaseResp<C2COrdersMergeData>()
                    // Code and message come from the order response only, so the merged result
                    // succeeds whenever the order request does. A missing config becomes a default
                    // ConfigResp, and a missing password flag becomes true.
                    merged.code = order.code
                    merged.msg = order.msg
                    merged.data = C2COrdersMergeData(order.data, config.data ?: ConfigResp(), pwd.data ?: true)
                    merged
                })
                .subscribe(object : BaseHttpCallback<BaseResp<C2COrdersMergeData>>(this) {
                    override fun onResponse(resp: BaseResp<C2COrdersMergeData>): Boolean {
                        mView?.dismissLoading()
                        // A success response without an order is handled like a failure: its
                        // message is toasted and the screen closes.
                        if (resp.isSucceed() && resp.data?.c2cOrder != null) {
                            mView?.showDetail(resp.data!!)
                        } else {
                            toast(resp.msg)
                            mView?.closeActivity()
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean {
                        mView?.dismissLoading()
                        // The loading indicator is dismissed, and returning false leaves the
                        // exception unhandled here.
                        return false
                    }
                })
    }

    override fun refresh() {
        mService.loadJudgeTradePasswd().subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this) {
            override fun onResponse(resp: BaseResp<Boolean>): Boolean {
                // Only valid data updates the flag; a failed response changes nothing.
                if (resp.isSucceedAndDataValid()) {
                    mView?.setNeedTradePwd(resp.data!!)
                }
                return true
            }

            override fun onException(throwable: Throwable): Boolean = false
        })
    }

    override fun reloadOrderDetail(orderId: String) {
        mService.queryOrder(orderId).subscribe(object : BaseHttpCallback<BaseResp<C2COrderDetail>>(this) {
            override fun onResponse(resp: BaseResp<C2COrderDetail>): Boolean {
                if (resp.isSucceedAndDataValid()) {
                    // Only the block icons follow this reload; the rest of the detail is not
                    // redrawn.
                    mView?.operateBlack(resp.data)
                }
                return true
            }

            override fun onException(throwable: Throwable): Boolean = false
        })
    }

    override fun complainOrArbitrate(orderId: String, arbitrate: Boolean) {
        val req = C2COrderArgueOrArbitrateReq()
        req.arbitrate = arbitrate
        // Complaint and arbitration use the same paymentRejected call, told apart by the arbitrate
        // flag. A failure is toasted.
        runAction(mService.paymentRejected(orderId, req)) { toast(it) }
    }

    override fun paymentPaid(orderId: String, receiptAccountId: Long, paymentProofFileUrls: MutableList<String>, errorCallback: (String) -> Unit) {
        val req = C2COrderPaymentPaidReq()
        req.receiptAccountId = receiptAccountId
        // The proof URLs are copied into a new ArrayList for the request.
        req.paymentProofFileUrls = ArrayList(paymentProofFileUrls)
        runAction(mService.paymentPaid(orderId, req), errorCallback)
    }

    override fun paymentConfirmed(orderId: String, tradePwd: String, errorCallback: (String) -> Unit) {
        val req = C2COrderPaymentConfirmReq()
        req.tradePassword = tradePwd
        runAction(mService.paymentConfirmed(orderId, req), errorCallback)
    }

    override fun cancelOrder(orderId: String) {
        runAction(mService.cancelOrder(orderId)) { toast(it) }
    }

    /**
     * Shared by all four actions. On success the screen reopens on the new order state; on failure
     * errorCallback gets the server message, or an empty string when there is none.
     */
    private fun runAction(action: Flowable<BaseResp<Void>>, errorCallback: (String) -> Unit) {
        mView?.showLoading()
        action.subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                mView?.dismissLoading()
                if (resp.isSucceed()) {
                    mView?.reopenActivity()
                } else {
                    errorCallback(resp.msg ?: "")
                }
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                mView?.dismissLoading()
                return false
            }
        })
    }
}

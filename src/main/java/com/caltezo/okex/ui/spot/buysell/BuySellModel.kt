/*
 * Sends the trade page's network requests through a SpotApiService and passes each answer to the
 * caller's callback or lambda. Each request keeps its own rule for a null response: some hand it
 * on as it is, some turn it into an error, and the password check turns it into false. The margin
 * request joins two calls and delivers them on the main thread as one result. That result is
 * stored in SubHelper under this model and a tag, so a new call or release can cancel it.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.AuctionBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginBalanceResp
import com.caltezo.biz.bean.spot.MaxLoanReq
import com.caltezo.biz.bean.spot.MaxLoanResp
import com.caltezo.biz.bean.spot.RepayCandyBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Requests of the trade page: balances, the call auction, the margin account, loans and cancels.
 * Every request is owned by this model, so release ends them all.
 */
class BuySellModel : BuySellContract.Model {

    /**
     * Gets both outcomes of getBalance, and the response passed to onSuccess may be null.
     */
    interface BalanceCallback {
        fun onSuccess(resp: BaseResp<BalanceBean.Resp>?)
        fun onFailure(e: Throwable)
    }

    /**
     * 杠杆账户余额与待还candy
     */
    class MarginBalanceAndCandy {
        var marginBalance: BaseResp<ArrayList<MarginBalanceResp>>? = null
        var repayCandy: BaseResp<RepayCandyBean.Resp>? = null
    }

    /**
     * A new service is built for each request, and the model never keeps one.
     */
    private fun service() = RequestManager.createService(SpotApiService::class.java)

    fun getBalance(currency: String, callback: BalanceCallback) {
        service().loadBalance(currency).subscribe(object : BaseHttpCallback<BaseResp<BalanceBean.Resp>>(this, "balance") {
            override fun onResponse(resp: BaseResp<BalanceBean.Resp>?): Boolean {
                callback.onSuccess(resp)
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                callback.onFailure(throwable)
                return true
            }
        })
    }

    fun queryAuctionStatus(productId: Int, success: (BaseResp<AuctionBean>) -> Unit, error: (Throwable?) -> Unit) {
        service().loadCallAuction(productId).subscribe(object : BaseHttpCallback<BaseResp<AuctionBean>>(this, "auction") {
            override fun onResponse(resp: BaseResp<AuctionBean>?): Boolean {
                // A null response goes to error with a null throwable, so error must accept null.
                if (resp != null) success(resp) else error(null)
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                error(throwable)
                return true
            }
        })
    }

    /**
     * Zips the pair's margin account with the candy it must repay; both arrive together.
     */
    fun getMarginBalanceAndCandy(symbol: String, callback: (MarginBalanceAndCandy) -> Unit) {
        // Cancels any margin request still running under this tag, so only the newest symbol's
        // result reaches the callback.
        SubHelper.unsubscribe(this, "margin_balance")
        // zip emits only once both requests have answered, and a failure in either skips the
        // callback completely.
        val disposable: Disposable = Flowable.zip(service().loadMarginBalance(symbol),
                service().getNeedRepayCandyInfo(RepayCandyBean.Req(symbol)), MarginBalanceZipper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultConsumer(callback), io.reactivex.functions.Consumer<Throwable> { ErrorIgnorer(it) })
        // Stored under the same tag that the next call and release cancel.
        SubHelper.add(this, disposable, "margin_balance")
    }

    fun getMaxLoan(productId: Int, currencyId: Int, onSuccess: (BaseResp<MaxLoanResp>) -> Unit) {
        val req = MaxLoanReq()
        req.productId = productId
        req.currencyId = currencyId
        // Only success reaches the caller, because no error lambda is taken.
        service().loadMaxLoan(req).subscribe(MaxLoanCallback(this, onSuccess, this))
    }

    fun judgeTradePassword(callback: (Boolean) -> Unit) {
        service().loadJudgeTradePasswd().subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this, "pwd") {
            override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                // Only data equal to true gives true: a null response, null data or false all give
                // false.
                callback(resp?.data == true)
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                // A failed request is reported as false, the same as a null answer.
                callback(false)
                return true
            }
        })
    }

    /**
     * error can be left out, and failures then go to ErrorIgnorer.
     */
    fun cancelOrder(symbol: String, orderId: String, success: (BaseResp<Long>) -> Unit, error: (Throwable?) -> Unit = ErrorIgnorer) {
        service().cancelOrder(symbol, orderId).subscribe(object : BaseHttpCallback<BaseResp<Long>>(this) {
            override fun onResponse(resp: BaseResp<Long>?): Boolean {
                if (resp != null) success(resp) else error(null)
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                error(throwable)
                return true
            }
        })
    }

    override fun release() {
        // Cancels everything stored in SubHelper under this model, whatever its tag, including the
        // margin request.
        SubHelper.unsubscribe(this)
    }
}

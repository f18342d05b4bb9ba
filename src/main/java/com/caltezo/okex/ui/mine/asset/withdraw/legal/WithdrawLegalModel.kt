/*
 * Sends the network requests for the legal withdrawal screen: loading channels, computing a fee
 * and sending a withdrawal code. Every request subscribes an HttpCallback created with this model,
 * and release clears the loading indicator and unsubscribes using the same object, so call release
 * when the screen is torn down. Only loadWithdrawChannels shows the loading indicator.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.WithdrawFeeResp
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class WithdrawLegalModel(val loadingCallback: LoadingCallback) : WithdrawLegalContract.Model {
    override fun loadWithdrawChannels(req: IntlChannelReq, callback: ((BaseResp<InilWithdrawLegalChannelResp>) -> Unit)) {
        // Both onFail and onResponse dismiss this loading indicator, so it ends on every outcome.
        loadingCallback.showLoading()
        RequestManager.createService(ApiService::class.java)
                .getWithdrawChannel(req)
                .subscribe(object : HttpCallback<BaseResp<InilWithdrawLegalChannelResp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        loadingCallback.dismissLoading()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<InilWithdrawLegalChannelResp>): Boolean {
                        loadingCallback.dismissLoading()
                        // A response that is not successful, or has invalid data, only dismisses
                        // loading, so the caller never hears about it.
                        if (resp.isSucceedAndDataValid()) {
                            callback(resp)
                        }
                        return true
                    }
                })
    }

    override fun computeFee(req: WithdrawFeeReq, callback: (WithdrawFeeResp) -> Unit) {
        RequestManager.createService(ApiService::class.java).withdrawComputeFee(req)
                .subscribe(object : HttpCallback<BaseResp<WithdrawFeeResp>>(this) {
                    override fun onResponse(resp: BaseResp<WithdrawFeeResp>): Boolean {
                        // Only code 0 passes data on; any other code shows the server's msg as a
                        // toast and skips the callback.
                        if (resp.code == 0) {
                            callback(resp.data)
                        } else {
                            resp.msg.toast()
                        }

                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * 获取下发验证码
     */
    override fun sendSecret(currencyId: Int, codeType: Int, success: (BaseResp<Void>) -> Unit, failure: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .sendMsg4Withdraw(currencyId, 1, codeType)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, "2") {
                    // Only a transport failure reaches failure; any response, whatever its code,
                    // goes to success.
                    override fun onFail(e: HttpException): Boolean {
                        failure()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        success(resp)
                        return true
                    }
                })
    }

    override fun release() {
        loadingCallback.releaseLoading()
        // Unsubscribes using this model, the object every HttpCallback in this class is created
        // with.
        SubHelper.unsubscribe(this)
    }
}

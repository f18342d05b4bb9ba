/*
 * Runs order-detail network requests through RequestManager's ApiService and forwards responses to
 * callbacks supplied by the caller. Each request subscribes with an HttpCallback constructed with
 * this model. release passes the same object to SubHelper.unsubscribe. Both detail loads show the
 * loading indicator and dismiss it on either outcome. The cancel request does not touch the
 * loading indicator. Only the cancel request reports failures to its caller; the detail loads just
 * dismiss loading.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import com.caltezo.biz.bean.OrderDetailBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class OrderDetailsModel(val showLoadingCallback: LoadingCallback) : OrderDetailsContract.Model {
    /**
     * A success response goes to callback and an HttpException goes to failure, with no loading
     * indicator shown. The two handlers return different Boolean values.
     */
    override fun cancelWithdrawOrder(id: String, callback: (resp: BaseResp<Void>?) -> Unit, failure: () -> Unit) {
        RequestManager.createService(ApiService::class.java)
                .cancelWithdrawOrder(id)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this@OrderDetailsModel) {

                    override fun onFail(e: HttpException): Boolean {
                        failure()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        callback(resp)
                        return true
                    }
                })
    }

    /**
     * On failure the caller receives no callback, so any state waiting for data is never updated.
     */
    override fun loadRechargeOrderData(depositOrderId: String, callback: (resp: BaseResp<OrderDetailBean>?) -> Unit) {
        showLoadingCallback.showLoading()
        RequestManager.createService(ApiService::class.java)
                .getRechargeOrderDetails(depositOrderId)
                .subscribe(object : HttpCallback<BaseResp<OrderDetailBean>>(this@OrderDetailsModel) {

                    override fun onResponse(resp: BaseResp<OrderDetailBean>): Boolean {
                        showLoadingCallback.dismissLoading()
                        callback(resp)
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        showLoadingCallback.dismissLoading()
                        return false
                    }
                })
    }

    /**
     * Mirrors loadRechargeOrderData but calls the withdraw details endpoint.
     */
    override fun loadWithdrawOrderData(withdrawOrderId: String, callback: (resp: BaseResp<OrderDetailBean>?) -> Unit) {
        showLoadingCallback.showLoading()
        RequestManager.createService(ApiService::class.java)
                .getWithDrawOrderDetails(withdrawOrderId)
                .subscribe(object : HttpCallback<BaseResp<OrderDetailBean>>(this@OrderDetailsModel) {

                    override fun onResponse(resp: BaseResp<OrderDetailBean>): Boolean {
                        showLoadingCallback.dismissLoading()
                        callback(resp)
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        showLoadingCallback.dismissLoading()
                        return false
                    }
                })
    }


    /**
     * Dismissing loading here covers a detail request that was still pending when the model was
     * released.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
        showLoadingCallback.dismissLoading()
    }

}

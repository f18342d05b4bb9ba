/*
 * Fetches the perpetual bill-type list, the swap bill-type list and pages of swap bill records
 * over HTTP, and reports each result to the Callback passed in. Each request's HttpCallback is
 * built with this model as its LoadingCallback, so loading events return through the overrides at
 * the end and go to the same Callback. The Callback is the only way results leave the model.
 */
package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class SwapFuturesBillsModel(private val callback: Callback) : SwapFuturesBillsContract.Model, LoadingCallback {

    /**
     * Receiver of every result and loading event; here the presenter implements it and forwards to
     * its view.
     */
    interface Callback {
        fun onFailed()
        fun onAllTypeSuccess(allTypeData: ArrayList<GetBillTypeBean.DataBean>)
        fun onTypeDataSuccess(isShowDropDown: Boolean, typeData: ArrayList<SwapBillTypeBean>?)
        /**
         * Its Boolean return becomes the onResponse result of the bills request.
         */
        fun onBillsDataSuccess(isLoadMore: Boolean, billsData: SwapBillsResponse): Boolean
        fun dismissLoading()
        fun releaseLoading()
        fun showLoading()
    }

    /**
     * Uses ApiService from ServiceFactory, not the SwapApiService used by the other two requests.
     */
    override fun loadAllType() {
        ServiceFactory.createService(ApiService::class.java)
                .getBillTypeList("perpetual")
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.DataBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.DataBean>>): Boolean {
                        // Only a response passing isSucceedAndDataValid reaches the callback; any
                        // other response, or a failure in onFail, ends without calling onFailed.
                        if (resp.isSucceedAndDataValid()) {
                            callback.onAllTypeSuccess(resp.data)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * isLoadMore does not shape the request; it is handed back unchanged with the result.
     */
    override fun loadBillsData(requestParam: SwapBillsRequest, isLoadMore: Boolean) {
        RequestManager.createService(SwapApiService::class.java)
                .getBillDatas(requestParam)
                .subscribe(object : HttpCallback<BaseResp<SwapBillsResponse>>(this, true) {

                    override fun onResponse(respBaseResp: BaseResp<SwapBillsResponse>): Boolean {
                        // Success needs both code 0 and non-null data; for example, code 0 with
                        // null data toasts the server msg, calls onFailed and returns true.
                        return if (respBaseResp.code == 0 && respBaseResp.data != null) {
                            callback.onBillsDataSuccess(isLoadMore, respBaseResp.data)
                        } else {
                            respBaseResp.msg.toast()
                            callback.onFailed()
                            true
                        }
                    }

                    // Transport failures also call onFailed, but show no toast here and return
                    // false.
                    override fun onFail(ex: HttpException): Boolean {
                        callback.onFailed()
                        return false
                    }
                })
    }

    override fun loadTypeData(isShowDropDown: Boolean) {
        RequestManager.createService(SwapApiService::class.java)
                .getBillType()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SwapBillTypeBean>>>(this) {

                    override fun onResponse(arrayListBaseResp: BaseResp<ArrayList<SwapBillTypeBean>>): Boolean {
                        // A server error toasts the generic request_fail text rather than the
                        // server msg, and neither branch calls onFailed.
                        return if (arrayListBaseResp.code == 0 && arrayListBaseResp.data != null) {
                            callback.onTypeDataSuccess(isShowDropDown, arrayListBaseResp.data)
                            false
                        } else {
                            OKexApp.mApplication.getString(R.string.request_fail).toast()
                            true
                        }
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        OKexApp.mApplication.getString(R.string.request_fail).toast()
                        return false
                    }
                })
    }

    /**
     * Called by the HttpCallbacks through this model as LoadingCallback; each of the three
     * forwards unchanged.
     */
    override fun dismissLoading() {
        callback.dismissLoading()
    }

    override fun releaseLoading() {
        callback.releaseLoading()
    }

    override fun showLoading() {
        callback.showLoading()
    }


    /**
     * Unsubscribes whatever SubHelper tracks under this model instance.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}

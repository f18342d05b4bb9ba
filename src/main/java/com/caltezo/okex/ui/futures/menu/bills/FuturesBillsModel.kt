/*
 * Fetches futures bill data from ApiService and hands the results to a Callback, which is the
 * presenter in this document. Each load method creates a service through ServiceFactory and
 * subscribes with an HttpCallback that is given this model as its LoadingCallback. On a valid
 * response it forwards the data to the matching Callback method. The showLoading, dismissLoading
 * and releaseLoading overrides only forward to that same Callback. release cancels the
 * subscriptions through SubHelper.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.rxutils.SubHelper

class FuturesBillsModel(callBack: Callback) : FuturesBillsContract.Model, LoadingCallback {

    private val mCallback: Callback = callBack

    /**
     * Requests the bill types for the "future" category. Only a response that passes
     * isSucceedAndDataValid reaches onAllTypeSuccess; failures and invalid responses are dropped
     * with no toast and no callback.
     */
    override fun loadAllType() {
        ServiceFactory.createService(ApiService::class.java)
                .getBillTypeList("future")
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.DataBean>>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.DataBean>>): Boolean {
                        if (resp.isSucceedAndDataValid) {
                            mCallback.onAllTypeSuccess(resp.data)
                        }
                        return false
                    }

                })
    }

    /**
     * The request does not use isLoadMore; it is only passed on, unchanged, to onBillsDataSuccess.
     */
    override fun loadBillsData(requestParam: FutureBillListBean.Req, isLoadMore: Boolean) {
        ServiceFactory.createService(ApiService::class.java)
                .getFutureBills(requestParam)
                .subscribe(object : HttpCallback<BaseResp<FutureBillListBean.Resp>>(this,
                        true) {
                    override fun onFail(ex: HttpException): Boolean {
                        mCallback.onFailed()
                        return false
                    }

                    override fun onResponse(respBaseResp: BaseResp<FutureBillListBean.Resp>): Boolean {
                        // A zero code with non-null data counts as success, but the record list
                        // may still be null and is passed on as it is. The Boolean returned by the
                        // callback becomes this handler's return value.
                        if (respBaseResp.code == 0 && respBaseResp.data != null) {
                            return mCallback.onBillsDataSuccess(isLoadMore, respBaseResp.data?.record)
                        } else {
                            respBaseResp.msg.toast()
                            mCallback.onFailed()
                            return true
                        }
                    }
                })
    }

    override fun loadCoinData(isShowDropDown: Boolean) {
        ServiceFactory.createService(ApiService::class.java)
                .allFuturesSymbol
                .subscribe(object : HttpCallback<BaseResp<ArrayList<AllFutureSymbolBean>>>(this) {
                    // Unlike loadBillsData, this load only toasts request_fail on failure and
                    // never calls back, so the receiver is not told the load failed.
                    override fun onFail(ex: HttpException): Boolean {
                        OKexApp.mApplication.getString(R.string.request_fail).toast()
                        return false
                    }

                    override fun onResponse(arrayListBaseResp: BaseResp<ArrayList<AllFutureSymbolBean>>): Boolean {
                        if (arrayListBaseResp.code == 0 && arrayListBaseResp.data != null) {
                            mCallback.onCoinDataSuccess(isShowDropDown, arrayListBaseResp.data)
                            return false
                        } else {
                            OKexApp.mApplication.getString(R.string.request_fail).toast()
                            return true
                        }
                    }

                })
    }

    override fun loadTypeData(isShowDropDown: Boolean) {
        ServiceFactory.createService(ApiService::class.java)
                .futureBillTypes
                .subscribe(object : HttpCallback<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>>(this) {
                    // Handled the same way as loadCoinData: a generic toast on failure, and on
                    // success isShowDropDown is passed through untouched.
                    override fun onFail(ex: HttpException): Boolean {
                        OKexApp.mApplication.getString(R.string.request_fail).toast()
                        return false
                    }

                    override fun onResponse(arrayListBaseResp: BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>): Boolean {
                        if (arrayListBaseResp.code == 0 && arrayListBaseResp.data != null) {
                            mCallback.onTypeDataSuccess(isShowDropDown, arrayListBaseResp.data)
                            return false
                        } else {
                            OKexApp.mApplication.getString(R.string.request_fail).toast()
                            return true
                        }
                    }

                })
    }

    /**
     * Cancels this model's subscriptions through SubHelper, keyed by this instance. The presenter
     * calls it from both detachView and release.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }

    override fun releaseLoading() {
        mCallback.releaseLoading()
    }

    override fun showLoading() {
        mCallback.showLoading()
    }

    override fun dismissLoading() {
        mCallback.dismissLoading()
    }

    /**
     * The presenter implements this to receive results. onBillsDataSuccess returns a Boolean that
     * loadBillsData hands back as its onResponse result.
     */
    interface Callback {
        fun onFailed()
        fun onBillsDataSuccess(isLoadMore: Boolean, billsData: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean
        fun onCoinDataSuccess(isShowDropDown: Boolean, coinData: ArrayList<AllFutureSymbolBean>?)
        fun onTypeDataSuccess(isShowDropDown: Boolean, typeData: ArrayList<FutureBillTypeBean.TypeGroupBean>?)
        fun onAllTypeSuccess(allTypeData: ArrayList<GetBillTypeBean.DataBean>)
        fun showLoading()
        fun releaseLoading()
        fun dismissLoading()
    }

}

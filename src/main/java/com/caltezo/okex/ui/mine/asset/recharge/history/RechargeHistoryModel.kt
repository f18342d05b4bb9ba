/*
 * Builds a paged history request and sends it to the recharge or withdrawal endpoint according to
 * type. A reply with code 0 passes its data to callback, and any other code passes that code and
 * message to errorCallback. The paging fields are never changed here, so every call asks for page
 * 1 with 10 items. Each HttpCallback is constructed with this model, and release gives the same
 * model to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.biz.net.ws.LegalHistoryReq
import com.caltezo.biz.net.ws.LegalHistoryResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class RechargeHistoryModel : RechargeHistoryContract.Model {
    /**
     * Nothing in this class advances the page, so repeated loads fetch the same first page.
     */
    private var currentPage: Int = 1
    private var pageLength: Int = 10

    override fun loadData(type: Int, callback: (legalHistoryResp: LegalHistoryResp<BaseLegalHistoryData>) -> Unit, errorCallback: (errorCode: Int, msg: String) -> Unit) {
        val req = LegalHistoryReq()
        req.currentPage = currentPage//请求第几页
        req.pageLength = pageLength//请求一页返回的数量
        // Type 0 loads recharge history; every other value loads withdrawal history.
        when (type) {
            0 -> RequestManager.createService(ApiService::class.java).getRechargeHistoryList(req).subscribe(object : HttpCallback<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(this) {
                override fun onResponse(resp: BaseResp<LegalHistoryResp<BaseLegalHistoryData>>?): Boolean {
                    // A null response invokes neither callback.
                    if (resp != null) {
                        // Example: code 0 delivers resp.data, while code 5 calls errorCallback(5,
                        // resp.msg).
                        if (resp.code == 0) callback(resp.data) else errorCallback(resp.code, resp.msg);
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    // A transport failure only prints the stack trace and calls neither callback.
                    e?.printStackTrace()
                    return false
                }
            })
            else -> RequestManager.createService(ApiService::class.java).getWithDrawHistoryList(req).subscribe(object : HttpCallback<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(this) {
                override fun onResponse(resp: BaseResp<LegalHistoryResp<BaseLegalHistoryData>>?): Boolean {
                    if (resp != null) {
                        // Same success and error split as the recharge branch, applied to the
                        // withdrawal endpoint.
                        if (resp.code == 0) callback(resp.data) else errorCallback(resp.code, resp.msg);
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    e?.printStackTrace()
                    return false
                }
            })
        }
    }

    override fun release() {
        // Uses the same model instance that the callbacks received as their constructor argument.
        SubHelper.unsubscribe(this)
    }
}

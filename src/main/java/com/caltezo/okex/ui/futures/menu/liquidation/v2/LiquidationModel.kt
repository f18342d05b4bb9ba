/*
 * Fetches liquidation orders for one contract, one page at a time, through
 * ApiService.getBlastingOrder. The two loaders differ only in the second BlastOrderReq argument, 0
 * or 1. Each passes the requested page back with the response, so the caller can tell which page a
 * reply belongs to. Every HttpCallback is built with this model, the same object release hands to
 * SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import com.caltezo.biz.bean.futures.BlastOrdersRequest.BlastOrderReq
import com.caltezo.biz.bean.futures.BlastOrdersRequest.BlastOrderRes
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class LiquidationModel : LiquidationContract.Model {
    override fun loadHaveNotData(
        page: Int,
        contractId: Long,
        callback: (BaseResp<BlastOrderRes>, page: Int) -> Unit,
        failedCallback: (HttpException) -> Unit
    ) {
        // The second argument, 0 here, is what separates this request from loadYetData, which
        // sends 1 with the same contract and page.
        val request = BlastOrderReq(contractId, 0, page)
        RequestManager.createService(ApiService::class.java)
            .getBlastingOrder(request)
            .subscribe(object : HttpCallback<BaseResp<BlastOrderRes>>(this) {
                override fun onFail(ex: HttpException): Boolean {
                    failedCallback.invoke(ex)
                    return false
                }

                override fun onResponse(resp: BaseResp<BlastOrderRes>): Boolean {
                    // The page is echoed from the call's own argument, not read from the response.
                    callback.invoke(resp, page)
                    return false
                }
            })
    }

    override fun loadYetData(
        page: Int,
        contractId: Long,
        callback: (BaseResp<BlastOrderRes>, page: Int) -> Unit,
        failedCallback: (HttpException) -> Unit
    ) {
        // Same request as loadYetData's counterpart except for the second argument, 1.
        val request = BlastOrderReq(contractId, 1, page)
        RequestManager.createService(ApiService::class.java)
            .getBlastingOrder(request)
            .subscribe(object : HttpCallback<BaseResp<BlastOrderRes>>(this) {
                override fun onFail(ex: HttpException): Boolean {
                    failedCallback.invoke(ex)
                    return false
                }

                override fun onResponse(resp: BaseResp<BlastOrderRes>): Boolean {
                    callback.invoke(resp, page)
                    return false
                }
            })
    }

    /**
     * Uses this model as the key, matching the object passed to every HttpCallback above.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}

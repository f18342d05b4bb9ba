/*
 * Fetches a user's margin discount coupons for the contract's model layer and hands the response
 * data to the caller without caching it. A null response, a failed request and a non-zero code all
 * end in failure, and a non-zero code also shows the server message. Requests are registered under
 * the model instance, which release unsubscribes.
 */
package com.caltezo.okex.ui.spot.margin.discount

import com.caltezo.biz.bean.spot.MarginDiscountResp
import com.caltezo.biz.bean.spot.MarginUserDiscountReq
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class MarginDiscountModel : MarginDiscountContract.Model {

    override fun loadUserDiscountData(
        req: MarginUserDiscountReq,
        successCallback: (MarginDiscountResp) -> Unit,
        failure: () -> Unit
    ) {
        RequestManager.createService(SpotApiService::class.java).loadUserDiscount(req)
            .subscribe(object : HttpCallback<BaseResp<MarginDiscountResp>>(this) {
                override fun onFail(e: HttpException?): Boolean {
                    failure()
                    return false
                }

                override fun onResponse(resp: BaseResp<MarginDiscountResp>?): Boolean {
                    resp ?: run {
                        failure()
                        return false
                    }
                    when (resp.code) {
                        0 -> {
                            // resp.data goes straight to the caller and is not stored anywhere.
                            successCallback(resp.data)
                        }
                        else -> {
                            toast(resp.msg)
                            failure()
                        }
                    }
                    return false
                }
            })
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }
}

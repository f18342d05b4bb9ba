/*
 * Open base model that fetches one page of C2C orders and reports through two lambdas. The error
 * lambda covers network failures and also responses that fail the success and validity check.
 * release unsubscribes the requests tagged with this model.
 */
package com.caltezo.otc.c2c.ui.order

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2COrdersResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 *  Describe：C2C的加载订单列表Model层基类 Model层
 *
 */
open class C2COrderModel : C2COrderContract.Model {

    override fun loadOrders(req: C2COrdersReq, callback: (BaseResp<C2COrdersResp>) -> Unit, error: () -> Unit) {
        RequestManager.createService(C2CApiService::class.java)
                .orders(req)
                .subscribe(object : BaseHttpCallback<BaseResp<C2COrdersResp>>(this, "open-orders") {
                    override fun onResponse(resp: BaseResp<C2COrdersResp>): Boolean {
                        // Only responses that pass this check reach callback, so callers can read
                        // data without null checks.
                        if (resp.isSucceedAndDataValid()) {
                            callback(resp)
                        } else {
                            error()
                        }
                        return true
                    }

                    // A network failure uses the same error lambda as an invalid response, so
                    // callers cannot tell the two apart.
                    override fun onException(e: Throwable?): Boolean {
                        error()
                        return false
                    }
                })
    }
    override fun release() {
        SubHelper.unsubscribe(this)

    }
}

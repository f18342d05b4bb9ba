/*
 * Passes the whole place-order response to success whatever its code, so success also sees failed
 * codes. An exception calls error, and a null response calls neither.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class PlaceOrderCallback(private val model: C2CPublishOrderModel, private val success: (BaseResp<Void>) ->Unit, private val error: ()->Unit, tag: Any?) : BaseHttpCallback<BaseResp<Void>>(tag) {

    override fun onResponse(resp: BaseResp<Void>?): Boolean {
        resp?.let { success(it) }
        return false
    }

    override fun onException(e: Throwable?): Boolean {
        error()
        return false
    }
}

/*
 * Forwards a non-null response with an empty body to the caller's lambda. A null response is
 * dropped, and onFail returns false without calling back.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class AddReceiptAccountCallback(val owner: PaySettingsModel, val callback: (BaseResp<Void>) -> Unit, modelTag: Any?) : HttpCallback<BaseResp<Void>>(modelTag) {
    override fun onResponse(response: BaseResp<Void>?): Boolean {
        response?.let { callback.invoke(it) }
        return true
    }

    override fun onFail(e: HttpException?): Boolean = false
}

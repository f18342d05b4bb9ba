/*
 * Routes an HTTP result to one of two lambdas: a response goes to callback and a failure to
 * errCallback. Both handlers return true, and cache is passed straight to the base constructor.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class SendSecretCallback(val owner: PaySettingsModel, val callback: (BaseResp<Void>) -> Unit, val errCallback: () -> Unit, modelTag: Any?, cache: Boolean) : HttpCallback<BaseResp<Void>>(modelTag, cache) {
    override fun onResponse(response: BaseResp<Void>?): Boolean {
        // The response is asserted non-null, so a null response throws here instead of reaching
        // errCallback.
        callback(response!!)
        return true
    }

    override fun onFail(e: HttpException?): Boolean {
        errCallback()
        return true
    }
}

/*
 * Hands the bank-list response from an HTTP call to the supplied lambda. A null response is
 * skipped, and onFail returns false without invoking the lambda.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.BanksResp

class GetBanksCallback(val owner: PaySettingsModel, val callback: (BaseResp<BanksResp>) -> Unit, modelTag: Any?) : HttpCallback<BaseResp<BanksResp>>(modelTag) {
    override fun onResponse(response: BaseResp<BanksResp>?): Boolean {
        response?.run {
            callback(this)
        }
        return true
    }

    override fun onFail(e: HttpException?): Boolean = false
}

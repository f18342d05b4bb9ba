/*
 * Handles the coin-list request so that only a response passing isSucceedAndDataValid reaches
 * success, with its data unwrapped.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.common.bean.OtcCoinList
import com.caltezo.requests.BaseHttpCallback

class LoadC2CCoinsCallback(val owner: PaySettingsModel, val success: (OtcCoinList) -> Unit, modelTag: Any?) : BaseHttpCallback<BaseResp<OtcCoinList>>(modelTag) {
    override fun onResponse(response: BaseResp<OtcCoinList>?): Boolean {
        if (response?.isSucceedAndDataValid() == true) {
            success.invoke(response.data)
        } else {
            // This branch covers both a failed result and invalid data. A null response or a null
            // msg shows nothing, and success is not called.
            response?.msg?.apply { toast(this) }
        }
        return true
    }

    override fun onException(e: Throwable?): Boolean = false
}

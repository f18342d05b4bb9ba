/*
 * Handles the server reply to a legal-currency recharge request. A zero code passes the response
 * data to the supplied callback, and any other code shows the server message as a toast.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class RechargeLegalCallback(model: RechargeLegalModel, callback: (AssetLegalRechargeResp) -> Unit,
                            tag: Any) : HttpCallback<BaseResp<AssetLegalRechargeResp>>(tag) {

    private val model = model
    private val callback = callback

    override fun onResponse(resp: BaseResp<AssetLegalRechargeResp>): Boolean {
        if (resp.code == 0) {
            callback(resp.data)
        } else {
            toast(resp.msg)
        }
        return true
    }

    /**
     * A failed request returns false without showing a toast, unlike a non-zero code in
     * onResponse.
     */
    override fun onFail(ex: HttpException): Boolean {
        return false
    }

}

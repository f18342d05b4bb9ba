/*
 * Sends payment-settings requests through C2CApiService, each subscribed with an anonymous
 * callback that hands the response to a caller lambda. Every request passes this model as its tag,
 * the same object that release() gives to SubHelper.unsubscribe, so release() belongs at the end
 * of the model's use. Null responses are dropped, except in sendSmsCode, which routes them and
 * failures to errCallback.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.BankCardInfo
import com.caltezo.otc.b2c.bean.ReceiptAccountV2Req
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class PaySettingsModel() {

    /**
     * 发送手机验证码
     */
    fun sendSmsCode(callback: (BaseResp<Void>) -> Unit, errCallback: () -> Unit) {
        RequestManager.createService(C2CApiService::class.java).sendSMSCodeV2().subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onResponse(response: BaseResp<Void>?): Boolean {
                response?.run {
                    callback(this)
                } ?: errCallback()
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                errCallback()
                return true
            }
        })
    }

    fun addReceiptAccountV2(req: ReceiptAccountV2Req, callback: (BaseResp<Void>) -> Unit) {
        // This uses BaseHttpCallback rather than HttpCallback, so errors arrive through
        // onException, which returns false without calling back.
        RequestManager.createService(C2CApiService::class.java).addReceiptAccountV2(req).subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(response: BaseResp<Void>?): Boolean {
                response?.run { callback(this) }
                return true
            }

            override fun onException(e: Throwable?): Boolean = false
        })
    }

    fun queryBankName(cardNo: String, callback: (BaseResp<BankCardInfo>) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).queryBankInfo(cardNo).subscribe(object : HttpCallback<BaseResp<BankCardInfo>>(this) {
            override fun onResponse(response: BaseResp<BankCardInfo>?): Boolean {
                response?.run {
                    callback(this)
                }
                return true
            }

            // queryBankName and untiedBank call back only on a non-null response, and failures
            // reach neither lambda.
            override fun onFail(e: HttpException?): Boolean {
                return false
            }
        })
    }


    /**
     * 解绑银行账号
     */
    fun untiedBank(id: Long, callback: (BaseResp<Void>) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).untiedReceiptV2(id).subscribe(object : HttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(response: BaseResp<Void>?): Boolean {
                response?.run { callback(this) }
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                return false
            }
        })
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }
}

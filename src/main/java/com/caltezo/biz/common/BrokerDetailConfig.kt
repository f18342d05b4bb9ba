/*
 * Fetches broker detail from the brokers API. It stores in config whether any listed module has
 * type 101, then broadcasts a broker-changed event so subscribers can reread that flag.
 */
package com.caltezo.biz.common

import android.util.Log
import com.caltezo.biz.bean.common.BrokerDetailResp
import com.caltezo.biz.config.setConfigValue
import com.caltezo.biz.net.BrokersApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

object BrokerDetailConfig {


    /**
     * The success callback fires only when the C2C module is found, so it is never invoked with
     * false. Failed or invalid responses only log.
     */
    fun requestBrokerDetail(success: ((isOpen: Boolean) -> Unit)? = {}) {
        Log.d("BrokerDetailConfig", "requestBrokerDetail")
        val api = RequestManager
            .createService(BrokersApiService::class.java)!!
        api.brokerDetail().subscribe(object : HttpCallback<BaseResp<BrokerDetailResp>>(this) {

            override fun onResponse(resp: BaseResp<BrokerDetailResp>): Boolean {
                // An invalid response leaves the stored flag unchanged and posts no event.
                if (resp.isSucceedAndDataValid()) {
                    Log.d("BrokerDetailConfig", "onResponse: " + resp.data.brokerId)

                    val data = resp.data
                    //moduleType为101表示开通C2C
                    if (data.brokerInfoDTOList.any { it.moduleType == 101 }) {
                        setConfigValue("KEY_IS_C2C_ENABLE", true)
                        RxBus.post("ev_broker_changed")
                        success?.invoke(true)
                    } else {
                        setConfigValue("KEY_IS_C2C_ENABLE", false)
                        RxBus.post("ev_broker_changed")
                    }
                }
                return true
            }

            override fun onFail(e: HttpException): Boolean {
                Log.e("BrokerDetailConfig", e.toString())
                return true
            }
        })

    }
}

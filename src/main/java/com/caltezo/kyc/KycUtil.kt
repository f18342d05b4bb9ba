/*
 * Caches one KYC list response in memory, loading it through KycApiService when the cache is empty
 * or a fresh copy is forced. init subscribes to logout and account-change events that clear the
 * cache, and release passes this object, the owner given to every callback here, to
 * SubHelper.unsubscribe. getKycStatus always forces a fetch and reduces the levels to a KycStatus.
 */
package com.caltezo.kyc

import com.caltezo.biz.bean.KycListResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

object KycUtil {
    private var kycListResp: KycListResp? = null

    fun init() {
        // Drops the cached info when the account logs out or changes
        RxBus.observe("ev_account_logout", "ev_account_change").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String?) {
                kycListResp = null
            }
        })
    }

    fun getKycInfo(forceFetch: Boolean = false, onError: () -> Unit = {}, callback: (KycListResp) -> Unit) {
        if (!forceFetch && kycListResp != null) {
            callback(kycListResp!!)
            return
        }
        RequestManager.createService(KycApiService::class.java).loadKycInfo().subscribe(object : BaseHttpCallback<BaseResp<KycListResp>>(this) {
            override fun onException(e: Throwable?): Boolean {
                onError()
                return false
            }

            override fun onResponse(resp: BaseResp<KycListResp>?): Boolean {
                val data = resp?.data
                // Only a response with code 0 and non-null data replaces the cache, so a failed
                // fetch leaves the previous value in place.
                if (resp != null && resp.code == 0 && data != null) {
                    kycListResp = data
                    callback(data)
                } else {
                    onError()
                }
                return true
            }

        })
    }

    fun getKycStatus(callback: (KycStatus) -> Unit) {
        // Because onError is left as the default no-op, a failed fetch never calls the status
        // callback.
        getKycInfo(true, callback = { listResp ->
            var status = KycStatus()
            val kycInfo = listResp.personal?.kycInfo
            if (kycInfo != null) {
                // Passed levels are added until the first level that is not yet passed
                for (info in kycInfo) {
                    if (info.level == 2 && info.faceStatus == 2) {
                        status.setFaceVerified(true)
                    }
                    // Example: flags 2, 2, 1 on levels 1, 2, 3 add levels 1 and 2, then record
                    // level 3 and its flag; if every flag is 2, no current level is set.
                    if (info.levelFlag == 2) {
                        status.addLevel(info.level)
                    } else {
                        status.setCurrentLevel(info.level)
                        status.setCurrentLevelFlag(info.levelFlag)
                        break
                    }
                }
            }
            callback(status)
        })
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }
}

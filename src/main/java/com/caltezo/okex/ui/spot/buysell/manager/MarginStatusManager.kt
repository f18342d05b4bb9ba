/*
 * Caches whether each login's margin account is open and asks the spot API for the status when the
 * cache holds no true value. Only a cached true skips the request; a cached false or a missing
 * entry triggers a fresh call, whose result is stored and passed on. loadUserStatus calls the same
 * endpoint but hands back the raw response without touching the cache.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.OpenMarginResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

object MarginStatusManager {

    /**
     * Keyed by login name; a missing entry reads as false.
     */
    val userMarginStatus = HashMap<String, Boolean>()

    fun getStatus(loginName: String) = userMarginStatus[loginName] ?: false

    fun setStatus(loginName: String, status: Boolean) {
        userMarginStatus[loginName] = status
    }

    /**
     * When the response code is not 0, neither callBack nor error runs.
     */
    fun getStatus(loginName: String, callBack: (Boolean) -> Unit, error: () -> Unit) {
        if (!getStatus(loginName)) {
            RequestManager.createService(SpotApiService::class.java).userMarginStatus.subscribe(object : BaseHttpCallback<BaseResp<OpenMarginResp>>(this) {
                override fun onResponse(resp: BaseResp<OpenMarginResp>?): Boolean {
                    if (resp?.code == 0) {
                        // Status 1 means open; any other value is stored as false.
                        setStatus(loginName, resp.data.status == 1)
                        callBack.invoke(resp.data.status == 1)
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    error.invoke()
                    return true
                }
            })
        } else {
            callBack.invoke(true)
        }
    }

    /**
     * With a non-zero code, neither callBack nor error is invoked.
     */
    fun loadUserStatus(callBack: (OpenMarginResp) -> Unit, error: () -> Unit) {
        RequestManager.createService(SpotApiService::class.java).userMarginStatus.subscribe(object : BaseHttpCallback<BaseResp<OpenMarginResp>>(this) {
            override fun onResponse(resp: BaseResp<OpenMarginResp>?): Boolean {
                if (resp?.code == 0) {
                    callBack.invoke(resp.data)
                }
                return true
            }

            override fun onException(e: Throwable?): Boolean {
                error.invoke()
                return true
            }
        })
    }
}

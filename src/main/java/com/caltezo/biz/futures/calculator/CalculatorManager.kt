/*
 * Fetches the futures fee calculator data for the current contract symbol and caches the first
 * response in memory, so later loads reuse it. release empties the cache and unsubscribes whatever
 * SubHelper holds for this object, so the next load requests again.
 */
package com.caltezo.biz.futures.calculator

import com.caltezo.biz.bean.futures.FuturesCalculatorResp
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.rxutils.SubHelper

object CalculatorManager {

    private var mCalculatorResp: FuturesCalculatorResp? = null

    fun loadCalculatorInfo(callBack: (FuturesCalculatorResp?) -> Unit) {
        // Cached data is returned even after the current symbol changes, until release clears it.
        if (mCalculatorResp != null) {
            callBack(mCalculatorResp!!)
        } else {
            ServiceFactory.createService(ApiService::class.java).loadFuturesFees(FuturesContractHelper.getInstance().getCurrentSymbol())
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<FuturesCalculatorResp>>(this) {
                        override fun onResponse(resp: BaseResp<FuturesCalculatorResp>?): Boolean {
                            if (resp == null) return true
                            // Null data stays uncached, so the callback receives null and the next
                            // load requests again.
                            mCalculatorResp = resp.data
                            callBack(mCalculatorResp)
                            return false
                        }
                    })
        }
    }

    fun release() {
        mCalculatorResp = null
        SubHelper.unsubscribe(this)
    }
}

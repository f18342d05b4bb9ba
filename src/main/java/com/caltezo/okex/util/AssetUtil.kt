/*
 * Runs four checks before fiat and digital deposits and withdrawals, and keeps an in-memory cache
 * of small amounts per currency. Each check calls one endpoint and turns the reply into a single
 * AssetVerifyData. That value is the response data when the code is 4071 and an error entry has
 * code 4070, and an empty AssetVerifyData otherwise, including on network failure. loadSmallAmount
 * fills the cache once, handleResp and getBtcSmallAmount read it, and getList shares it. Every
 * HttpCallback is built with this object as owner, and release later hands that object to
 * SubHelper.
 */
package com.caltezo.okex.util

import com.caltezo.biz.bean.SmallAmount
import com.caltezo.biz.bean.SmallAmountResp
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.IntlRechargeLegalCurrencyResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.isNotNullOrEmpty
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

object AssetUtil {

    /**
     * Shared cache of small-amount entries. Only an empty list makes loadSmallAmount go to the
     * network, so clearing it forces a reload on the next call.
     */
    private val smallAmountList = ArrayList<SmallAmount>()


    /**
     * 法币充值前验证
     * 回调(NEED_KYC,ERROR)
     */
    inline fun isLegalRechargeNeedToKyc(crossinline callback: (AssetVerifyData) -> Unit) {
        // The callback is crossinline because it runs inside the anonymous HttpCallback. When
        // flagged, it receives resp.data itself, which the types allow only because the response
        // class is an AssetVerifyData.
        RequestManager.createService(ApiService::class.java).getRechargeChannel(null).subscribe(object : HttpCallback<BaseResp<IntlRechargeLegalCurrencyResp>>(this) {
            override fun onResponse(resp: BaseResp<IntlRechargeLegalCurrencyResp>): Boolean {
                when (resp.code) {
                    4071 -> {

                        // With code 4071, the first error entry with code 4070 fires the callback
                        // once and ends the loop. If no entry matches, the callback is not called
                        // for this response.
                        for (errorData in resp.data.errors!!) {
                            if (errorData.code == 4070) {
                                callback(resp.data)
                                break
                            }
                        }
                    }
                    else -> {
                        // Any other code, success included, gives an empty AssetVerifyData, the
                        // same value onFail sends.
                        callback(AssetVerifyData())
                    }
                }
                return true
            }

            override fun onFail(ex: HttpException): Boolean {
                callback(AssetVerifyData())
                return false
            }

        })
    }

    /**
     * 法币提币前验证
     */
    inline fun isLegalWithdrawNeedToKyc(crossinline callback: (AssetVerifyData) -> Unit) {
        // Same flow as the fiat deposit check, against the withdraw channel with a default
        // IntlChannelReq.
        RequestManager.createService(ApiService::class.java).getWithdrawChannel(IntlChannelReq()).subscribe(object : HttpCallback<BaseResp<InilWithdrawLegalChannelResp>>(this) {
            override fun onResponse(resp: BaseResp<InilWithdrawLegalChannelResp>): Boolean {
                when (resp.code) {
                    4071 -> {

                        for (errorData in resp.data.errors!!) {
                            if (errorData.code == 4070) {
                                callback(resp.data)
                                break
                            }
                        }
                    }
                    else -> {
                        callback(AssetVerifyData())
                    }
                }
                return true
            }

            override fun onFail(ex: HttpException): Boolean {
                callback(AssetVerifyData())
                return false
            }

        })
    }

    /**
     * 数字货币充值前验证
     */
    inline fun isDigitalRechargeNeedToKyc(crossinline callback: (AssetVerifyData) -> Unit) {
        // Same flow against the deposit address endpoint, called with the fixed arguments 0 and
        // -1000.
        RequestManager.createService(ApiService::class.java).getRechargeAddress(0, -1000).subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeAddressResp>>(this) {
            override fun onResponse(resp: BaseResp<AssetBean.RechargeAddressResp>): Boolean {
                when (resp.code) {
                    4071 -> {

                        for (errorData in resp.data.errors!!) {
                            if (errorData.code == 4070) {
                                callback(resp.data)
                                break
                            }
                        }
                    }
                    else -> {
                        callback(AssetVerifyData())
                    }
                }
                return true
            }

            override fun onFail(ex: HttpException): Boolean {
                callback(AssetVerifyData())
                return false
            }

        })
    }




    /**
     * 数字货币提币前验证
     */
    inline fun isDigitalWithdrawNeedToKyc(crossinline callback: (AssetVerifyData) -> Unit) {
        // Same flow against withdraw info with fixed arguments; only resp.code and the errors list
        // are read.
        RequestManager.createService(ApiService::class.java).getWithdrawInfo(
                0,0,true,-1,Int.MIN_VALUE).subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this) {
            override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                when (resp.code) {
                    4071 -> {

                        for (errorData in resp.data.errors!!) {
                            if (errorData.code == 4070) {
                                callback(resp.data)
                                break
                            }
                        }
                    }
                    else -> {
                        callback(AssetVerifyData())
                    }
                }
                return true
            }

            override fun onFail(ex: HttpException): Boolean {
                callback(AssetVerifyData())
                return false
            }

        })
    }

    /**
     * Returns the live cache rather than a copy, so callers' changes reach every later lookup.
     */
    fun getList(): ArrayList<SmallAmount> {
        return smallAmountList
    }
    fun init() {
        loadSmallAmount("btc", {}, {})
    }
    /**
     * Calls callback with the small amount for name, or error when the fetch fails or nothing
     * matches. The network is used only while the cache is empty.
     */
    fun loadSmallAmount(name: String, callback: (Double) -> Unit, error: () -> Unit) {

        if (smallAmountList.isEmpty()) {

            RequestManager.createService(ApiService::class.java).loadSmallAmount().subscribe(object : HttpCallback<BaseResp<SmallAmountResp>>(this) {
                override fun onResponse(resp: BaseResp<SmallAmountResp>?): Boolean {
                    // A null response, a non-zero code, null data or an empty list all count as
                    // failure and leave the cache unchanged.
                    if (resp == null || resp.code != 0 || resp.data == null || !resp.data.list.isNotNullOrEmpty()) {
                        error()
                    } else {
                        // Replaces the cache contents before resolving name, so the lookup sees
                        // only the fresh list.
                        AssetUtil.getList().clear()
                        AssetUtil.getList().addAll(resp.data.list)
                        handleResp(name, callback, error)
                    }
                    return false
                }

                override fun onFail(e: HttpException): Boolean {
                    error()
                    return false
                }
            })
        } else {
            handleResp(name, callback, error)

        }
    }

    // 按名称(忽略大小写)查找，取最后一个匹配项
    private fun handleResp(name: String, callback: (Double) -> Unit, error: () -> Unit) {
        // For example, with entries BTC 0.002 and btc 0.003, the name "Btc" gives 0.003, while
        // getBtcSmallAmount gives 0.002 because it stops at the first match.
        var match: SmallAmount? = null
        getList().forEach {
            if (name.equals(it.name, true)) {
                match = it
            }
        }
        if (match != null) {
            callback(match!!.smallAmount)
        } else {
            error()
        }
    }

    /**
     * Reads the cache only and never fetches. It returns 0.001 when the cache is empty or has no
     * btc entry, for example before init's request has finished.
     */
    fun getBtcSmallAmount(): Double {
        getList().forEach {
            if ("btc".equals(it.name, true)) {
                return it.smallAmount
            }

        }
        return 0.001
    }

    fun release() {
        // Passes the same owner object that each HttpCallback here is built with.
        SubHelper.unsubscribe(this)
    }
}

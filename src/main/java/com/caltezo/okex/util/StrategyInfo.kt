/*
 * Loads a strategy configuration, filters it by time and version rules, and collects the matching
 * strategy sections into map. loadStrategy first restores the last saved decrypted config into
 * info, then requests a fresh one; a matching reply is decrypted, saved, and passed to
 * getValidStrategy. getValidStrategy parses info and hands each strategy that passes its
 * conditions to initStrategyMap, which copies its object-valued entries into map. Both info and
 * map are shared state on this singleton.
 */
package com.caltezo.okex.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.OKExAlertConfigBean
import com.caltezo.biz.bean.StrategyData
import com.caltezo.biz.bean.SwapSwitchRequest
import com.caltezo.biz.bean.SwapSwitchResponse
import com.caltezo.biz.common.APKVersionCodeUtils
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.util.AesDecryptor
import com.caltezo.components.track.onEvent
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SpUtils
import com.caltezo.okex.application.OKexApp
import com.caltezo.requests.RequestManager

/**
 *  描述： 策略信息
 */
object StrategyInfo {

    /**
     * 存储请求本地
     */
    var info: String = ""


    /**
     * map 筛选出来有效的策略  key 为策略 JSON 中的键 value 为对应的策略详情
     */
    val map: MutableMap<String, JSONObject> = mutableMapOf()


    fun loadStrategy() {
        onEvent("cc_request_data ")
        // The saved string is read before the request, so info keeps the last persisted config if
        // the request fails or is rejected.
        info = SpUtils.getString2(
            AppContextHolder.getContext().applicationContext,
            "StrategyInfo",
            "key_strategyInfo",
            ""
        )
        RequestManager.createService(SwapApiService::class.java)
            .getSwapSwitch(SwapSwitchRequest("com.ex99"))
            .subscribe(object : HttpCallback<BaseResp<SwapSwitchResponse>>(this@StrategyInfo) {
                override fun onFail(e: HttpException?): Boolean {
                    return false
                }

                override fun onResponse(t: BaseResp<SwapSwitchResponse>?): Boolean {
                    // Only a reply whose bundleId equals the requested "com.ex99" is used. A null
                    // reply, null data or any other id leaves info and map unchanged.
                    if ("com.ex99" == t?.data?.bundleId) {
                        info = AesDecryptor.getInstance().decrypt(
                            t.data
                                ?.info
                        )
                        // Saved under the same file and key read above, so the next call to
                        // loadStrategy starts from this decrypted value.
                        SpUtils.putString(
                            AppContextHolder.getContext().applicationContext,
                            "StrategyInfo",
                            "key_strategyInfo",
                            info
                        )
                        // map is filled only here, after a fresh, accepted reply, not from the
                        // cached value.
                        getValidStrategy()
                    }
                    return true
                }
            })
    }


    /**
     * 获取有效的策略
     */
    fun getValidStrategy() {
        // Any exception from parsing or checking is caught and printed, so an unreadable info
        // leaves map as it was.
        try {
            val strategies = JSON.parseObject(
                info,
                OKExAlertConfigBean::class.java
            ).datas
            // 筛选满足条件的策略
            if (strategies.isNotEmpty()) {
                for (strategy in strategies) {
                    val condition = strategy.valid
                    // The four branches cover: time range only, version range only, both, or
                    // neither. For example, with both ranges empty the final else adds the
                    // strategy with no check.
                    if (condition.versionRange.isEmpty() && condition.timeRange.isNotEmpty()) {
                        if (DateIntervalUtil.isInterval(
                                System.currentTimeMillis().toString(), condition.timeRange
                            )
                        ) {
                            initStrategyMap(strategy)
                        }
                    } else if (condition.versionRange.isNotEmpty() && condition.timeRange.isEmpty()) {
                        val code =
                            APKVersionCodeUtils.getVersionCode(
                                OKexApp.getApplication()
                            )
                        if (DateIntervalUtil.isInterval(code, condition.versionRange)) {
                            initStrategyMap(strategy)
                        }
                    } else if (condition.versionRange.isNotEmpty() && condition.timeRange.isNotEmpty()) {
                        val code =
                            APKVersionCodeUtils.getVersionCode(
                                OKexApp.getApplication()
                            )
                        // Both checks must pass. Because && short-circuits, the time check is
                        // skipped when the version check fails.
                        if (DateIntervalUtil.isInterval(code, condition.versionRange)
                            && DateIntervalUtil.isInterval(
                                System.currentTimeMillis().toString(), condition.timeRange
                            )
                        ) {
                            initStrategyMap(strategy)
                        }
                    } else {
                        initStrategyMap(strategy)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Parses the string form of strategy.strategy and keeps only top-level values that are JSON
     * objects. For {"a":{"x":1},"b":2} only "a" is stored. A repeated key overwrites the earlier
     * entry, and map is not cleared here.
     */
    fun initStrategyMap(strategy: StrategyData) {
        val strategyJson = JSON
            .parseObject(strategy.strategy.toString())
        strategyJson.keys.forEach { key ->
            if (strategyJson[key] is JSONObject) {
                map[key] = strategyJson[key] as JSONObject
            }
        }
    }
}

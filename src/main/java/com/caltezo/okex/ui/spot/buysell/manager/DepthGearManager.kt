/*
 * Fetches and caches, per symbol, the depth merge levels a trading pair offers. getGear answers
 * from an in-memory cache when it can. Otherwise it requests the comma-separated merge types over
 * HTTP, turns each one into an item, sorts the items ascending by gear and marks the first one
 * selected. Failures reach the callback as null and are not cached, so the next call retries.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.DepthGearBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap

object DepthGearManager {
    /**
     * Keyed by symbol with no eviction. The stored list is the same instance handed to callers, so
     * their changes to it, such as selection flags, persist.
     */
    private val gearCache = HashMap<String, ArrayList<DepthGearItem>>()

    fun getGear(symbol: String, callBack: (data: ArrayList<DepthGearItem>?) -> Unit) {
        val cache = gearCache[symbol]
        if (cache == null) {
            // callBack runs when a response arrives. onException calls it with null.
            RequestManager.createService(SpotApiService::class.java).loadDepthGear(symbol).subscribe(object : BaseHttpCallback<BaseResp<DepthGearBean>>(this@DepthGearManager) {
                override fun onResponse(data: BaseResp<DepthGearBean>?): Boolean {
                    val code = data?.code
                    // A missing response or any non-zero code counts as failure.
                    if (code == null || code != 0) {
                        callBack(null)
                    } else {
                        val mergeTypes = data!!.data.mergeTypes
                        if (mergeTypes.isNullOrEmpty()) {
                            callBack(null)
                        } else {
                            val split = mergeTypes.split(",")
                            val listData = ArrayList<DepthGearItem>()
                            split.forEach {
                                listData.add(DepthGearItem(it.toSafeDouble(), it, false))
                            }
                            // Ascending by gear, so "0.1,0.01,1" becomes 0.01, 0.1, 1, and 0.01 is
                            // the one selected below.
                            sortDepthGear(listData)
                            if (listData.isNotEmpty()) {
                                listData[0].isSelected = true
                            }

                            gearCache[symbol] = listData
                            callBack(listData)
                        }
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    callBack(null)
                    return true
                }
            })
        } else {
            // The cached list is returned synchronously. A call made before the first response
            // arrives finds no entry and sends its own request.
            callBack(cache)
        }
    }


    //排序depth值
    private fun sortDepthGear(list: ArrayList<DepthGearItem>) {
        val comparator: Comparator<DepthGearItem> = object : Comparator<DepthGearItem> {
            override fun compare(a: DepthGearItem, b: DepthGearItem): Int {
                return compareDepth(a, b)
            }
        }
        list.sortWith(comparator)
    }

    private fun compareDepth(a: DepthGearItem, b: DepthGearItem): Int {
        val depth1 = a.gear
        val depth2 = b.gear
        return if (depth1 < depth2) {
            -1
        } else if (depth1 > depth2) {
            1
        } else {
            0
        }
    }
}

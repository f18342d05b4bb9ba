/*
 * Keeps a shared cache of margin discount coupons, refreshes it from the spot API and filters it
 * by currency id and amount. Every loader goes through loadCanUseDiscountData. On a successful
 * response it replaces the cached list and then passes that list on, and sortCanUseDiscount with
 * checkDiscountCanUse picks the coupons that match. A failed request leaves the cache as it was,
 * so getCanUseCount can still answer from the last good load. Requests are registered under this
 * object, which release unsubscribes.
 */
package com.caltezo.okex.ui.spot.margin.discount

import com.caltezo.biz.bean.spot.MarginCanUseDiscountReq
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.MarginDiscountResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

object MarginDiscountManager {

    /**
     * 优惠券列表
     */
    var list = ArrayList<MarginDiscountData>()

    /**
     * 刷新后获取可用优惠券数量，失败时使用缓存列表
     */
    fun getCanUseCountWithRefresh(currencyId: Int, amount: Double, callback: (Int) -> Unit) {
        loadCanUseDiscountData({
            // This local list hides the cached field. With the flag false, coupons that don't
            // match are dropped, so the size counts only usable ones.
            val list = sortCanUseDiscount(it, currencyId, amount, false)
            callback(list.size)
        }, {
            callback(getCanUseCount(currencyId, amount))
        })
    }

    /**
     * 加载优惠券列表，可用券在前，不可用券在后
     */
    fun loadSelectDiscountData(
        currencyId: Int, amount: Double,
        successCallback: (ArrayList<MarginDiscountData>) -> Unit,
        failure: () -> Unit
    ) {
        loadCanUseDiscountData({
            // With true, coupons that don't match are kept after the usable ones and marked canUse
            // = false, so both groups can be shown.
            val list = sortCanUseDiscount(it, currencyId, amount, true)
            successCallback(list)
        }, failure)
    }

    fun getCouponWithId(couponId: Long): MarginDiscountData? {
        // Searches only the cache, so it returns null until a load has stored a coupon with this
        // id.
        return list.firstOrNull { it.couponId == couponId }
    }

    /**
     * 从缓存列表获取可用数量
     */
    fun getCanUseCount(currencyId: Int, amount: Double): Int {
        // Before any successful load the cache is empty and this returns 0.
        return sortCanUseDiscount(list, currencyId, amount).size
    }

    /**
     * 刷新可用优惠券列表
     */
    fun refresh() {
        // Both handlers do nothing, so only the cache update matters.
        loadCanUseDiscountData({}, {})
    }

    /**
     * 刷新可用优惠券列表
     */
    fun refresh(callback: () -> Unit) {
        // The callback runs on success and failure alike, so the caller can't tell whether the
        // cache changed.
        loadCanUseDiscountData({ callback() }, { callback() })
    }

    fun loadCanUseDiscountData(
        successCallback: (ArrayList<MarginDiscountData>) -> Unit,
        failure: () -> Unit
    ) {
        val canUseDiscountReq = MarginCanUseDiscountReq()
        //可用状态
        canUseDiscountReq.status = 0

        RequestManager.createService(SpotApiService::class.java).loadCanUseDiscount(canUseDiscountReq)
            .subscribe(object :
                HttpCallback<BaseResp<MarginDiscountResp>>(this@MarginDiscountManager) {
                override fun onFail(e: HttpException?): Boolean {
                    failure()
                    return false
                }

                override fun onResponse(resp: BaseResp<MarginDiscountResp>?): Boolean {
                    // A null response counts as a failure and leaves the cache untouched.
                    resp ?: run {
                        failure()
                        return false
                    }
                    when (resp.code) {
                        0 -> {
                            // The cache is cleared and refilled only for code 0. successCallback
                            // gets the cached list object itself, so later refreshes change what
                            // the caller holds.
                            list.clear()
                            list.addAll(resp.data.couponList)
                            successCallback(list)
                        }
                        else -> {
                            // Any other code shows the server message and keeps the old cache.
                            toast(resp.msg)
                            failure()
                        }
                    }
                    return false
                }
            })
    }

    /**
     * 排序和筛选可用券
     */
    private fun sortCanUseDiscount(
        datas: ArrayList<MarginDiscountData>, currencyId: Int, amount: Double,
        isWithUnavailable: Boolean = false
    ): ArrayList<MarginDiscountData> {
        // Both groups keep their input order.
        val canUseList = ArrayList<MarginDiscountData>()
        val unavailableList = ArrayList<MarginDiscountData>()
        datas.forEach {
            if (checkDiscountCanUse(it, currencyId, amount)) {
                canUseList.add(it)
            } else if (isWithUnavailable) {
                // Only the first unusable coupon gets firstCannotUse. For example, usable A with
                // unusable B and C gives [A, B, C] with the flag on B. Flags are written on the
                // coupon objects themselves, which may be the cached ones.
                if (unavailableList.size == 0) {
                    it.firstCannotUse = true
                }
                it.canUse = false
                unavailableList.add(it)
            }
        }
        if (isWithUnavailable) {
            canUseList.addAll(unavailableList)
        }
        return canUseList
    }

    fun release() {
        // Unsubscribes what was registered under this object by loadCanUseDiscountData.
        SubHelper.unsubscribe(this)
    }

    /**
     * @return 是否可用
     */
    fun checkDiscountCanUse(discount: MarginDiscountData, currencyId: Int, amount: Double): Boolean {
        //可用币种
        val ids = discount.currencyIds.split(",").map { it.toSafeInt() }
        //检查可用数量
        val canUseLimit: Boolean
        when {
            // The cases are tried in order. When neither bound is set, any amount passes.
            discount.minLimit == MarginDiscountData.NO_MIN_LIMIT
                    && discount.maxLimit == MarginDiscountData.NO_MAX_LIMIT -> {
                // 无限制
                canUseLimit = true
            }
            // With only a lower bound, for example minLimit 100, an amount of 50 fails and 150
            // passes.
            discount.minLimit > MarginDiscountData.NO_MIN_LIMIT
                    && discount.maxLimit == MarginDiscountData.NO_MAX_LIMIT -> {
                // 有下限
                canUseLimit = (amount >= discount.minLimit)
            }
            // The upper-bound case also needs maxLimit > 0. Any other combination falls to the
            // inclusive range check below.
            discount.minLimit == MarginDiscountData.NO_MIN_LIMIT && discount.maxLimit > 0 -> {
                // 有上限
                canUseLimit = (amount <= discount.maxLimit)
            }
            else -> {
                // 区间
                canUseLimit = (amount >= discount.minLimit && amount <= discount.maxLimit)
            }
        }
        // currencyIds is split on commas, so "2,5" with currencyId 5 passes the currency check.
        // Both the currency check and the amount check must hold.
        return (ids.contains(currencyId) && canUseLimit)
    }
}

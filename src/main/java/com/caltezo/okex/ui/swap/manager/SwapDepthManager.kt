/*
 * Shares one websocket depth subscription among callers, each registered under a "from" tag with
 * its own callback. loadSymbol either replays the cached depth or resets state and subscribes.
 * Each push goes through handleSubData into the cached snapshot, then through convertDepositList
 * and handleDepthAmount, and reaches only the callback under the current mFrom. unBind drops a
 * callback and cancels its tagged subscription.
 */
package com.caltezo.okex.ui.swap.manager

import android.util.Log
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.FuturesDepthResp
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.getSwapWsBean
import com.caltezo.rxutils.SubHelper

object SwapDepthManager {

    /**
     * Registering again under the same from replaces the earlier callback; only the entry for
     * mFrom receives pushes.
     */
    private var map = HashMap<String, (data: BuySellDepthBean.Depth?) -> Unit>()

    //复用websocket
    private var cache: SwapFuturesCoinListResp.SwapContractItem? = null
    private var mDepth: BuySellDepthBean.Depth? = null
    private var mGear: Double = 0.0
    private var mContract = ""
    private var mFrom = "aaa"
    private var mDepthSize = 5

    fun loadSymbol(
        currentContract: SwapFuturesCoinListResp.SwapContractItem,
        gear: Double,
        callBack: (data: BuySellDepthBean.Depth?) -> Unit,
        from: String = "",
        depthSize: Int = 5,
        isNeedSub: Boolean = true
    ) {
        map[from] = callBack
        Log.e("bind", "bind$from")
        // Stored before branching, so both the immediate replay and later pushes use the new gear.
        mGear = gear

        // Same contract, tag and size reuse the live subscription; a null snapshot still yields an
        // empty Depth.
        if (currentContract.contract == cache?.contract &&
            from == mFrom &&
            mDepthSize == depthSize
        ) {
            //尺寸没变，没有切换过交易大类
            callBack(
                convertDepositList(
                    mDepth,
                    mGear,
                    UsdRateProvider.getUsdRate(),
                    mContract,
                    mDepthSize
                ).handleDepthAmount()
            )
        } else {
            // The snapshot is cleared only on a contract change; a new tag or size keeps it while
            // resubscribing.
            if (currentContract.contract != cache?.contract) {
                mDepth = null
            }
            // mFrom must be set before subDepth, because the subscription tag is built from it and
            // unBind cancels by that tag.
            mFrom = from
            mDepthSize = depthSize
            cache = currentContract
            mContract = currentContract.contract
            // With isNeedSub false, state is switched but updates arrive only from an already open
            // subscription.
            if (isNeedSub) {
                subDepth(currentContract)
            }
        }
    }

    private fun subDepth(item: SwapFuturesCoinListResp.SwapContractItem) {
        ServiceFactory.createService(WsService3::class.java)
            .subSwapNewFutureDepth(
                getSwapWsBean("depth", item.contract)
            )
            .subscribe(object :
                WsCallBack<WsSwapResp<ArrayList<FuturesDepthResp>>>(
                    this@SwapDepthManager,
                    "futures_depth_${mFrom}"
                ) {
                override fun onResp(resp: WsSwapResp<ArrayList<FuturesDepthResp>>?) {
                    // The item captured at subscribe time filters out entries for other contracts.
                    resp?.data
                        ?.firstOrNull { item.contract == it.contract }
                        ?.apply {
                            handleSubData(this, resp.action)
                        }
                }

                override fun onFail(e: WsException?) {
                    e?.printStackTrace()
                }
            })
    }

    fun handleSubData(
        data: FuturesDepthResp, action: String
    ): Unit? {
        // A "partial" replaces the snapshot; any other action is merged into the existing
        // snapshot. Increments that arrive before any partial are dropped. Returns null when no
        // callback is registered or no snapshot exists.
        return if (action == "partial") { // 全量的更新
            mDepth = data.convert(mContract)
            map[mFrom]?.invoke(
                convertDepositList(
                    mDepth,
                    mGear,
                    UsdRateProvider.getUsdRate(),
                    mContract,
                    mDepthSize
                )
                    .handleDepthAmount()
            )
        } else {
            mDepth?.let {
                it.handleFuturesDepthIncrementalData(
                    data.convert(mContract)
                )
                map[mFrom]?.invoke(
                    convertDepositList(
                        mDepth,
                        mGear,
                        UsdRateProvider.getUsdRate(),
                        mContract,
                        mDepthSize
                    )
                        .handleDepthAmount()
                )
            }
        }
    }

    /**
     * Builds a fresh Depth, leaving the cached snapshot untouched; asks pass side 1 and bids 0 to
     * the ladder conversion.
     */
    fun convertDepositList(
        depth: BuySellDepthBean.Depth?,
        gear: Double,
        rate: Double,
        contract: String,
        size: Int
    ) = BuySellDepthBean.Depth()
        .apply {
            if (depth == null || contract.isEmpty()) {
                return@apply
            }
            mAsks = depth.mAsks.convertFuturesDepositListLadder(
                1, gear, size, contract, rate
            )
            mBids = depth.mBids.convertFuturesDepositListLadder(
                0, gear, size, contract, rate
            )
        }

    fun unBind(from: String) {
        map.remove(from)
        Log.e("unbind", "unbind$from")
        // Clearing mFrom makes the next loadSymbol take the resubscribe path, even for the same
        // contract.
        if (from == mFrom) {
            mFrom = ""
        }
        SubHelper.unsubscribe(this, "futures_depth_$from")
    }


}

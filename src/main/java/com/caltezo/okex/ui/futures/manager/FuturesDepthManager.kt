/*
 * Keeps one futures order-book subscription and sends formatted depth to a callback stored per
 * caller key. The book is cached in mDepth: an init push replaces it, and other pushes merge into
 * it. After each change, the book is cut into gear ladders, formatted and sent to the current
 * caller. mFrom, mGear, mSymbol and mDepthSize are shared, so the latest loadSymbol call decides
 * how every push is built.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesDepthResp
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.manager.getFuturesV2WsBean
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.rxutils.SubHelper

object FuturesDepthManager {


    private var map = HashMap<String, ((data: BuySellDepthBean.Depth?) -> Unit)>()
    private var contractFromMap = HashMap<String, Contract>()
    private var mFrom = "aaa"
    private var mDepthSize = 5

    private var mDepth: BuySellDepthBean.Depth? = null
    private var mGear = 0.0
    private var mSymbol = ""

    fun loadSymbol(currentContract: Contract, gear: Double, callBack: ((data: BuySellDepthBean.Depth?) -> Unit),
                   from: String = "", depthSize: Int = 5) {
        map[from] = callBack
        mGear = gear

        // The cached path needs the same productId for this caller and the same caller and size as
        // last time. The gear may still change, so the cached book is re-laddered without
        // resubscribing.
        if (currentContract.productId == contractFromMap[from]?.productId
            && mFrom == from && mDepthSize == depthSize) {
            callBack(FuturesDepthUtils.formatDepthAmounts(convertDepositList(mDepth, mGear, ExchangeRateStore.getUsdCnyRate(), mSymbol, mDepthSize), mSymbol))
        } else {
            // Only a change of contract id drops the cached book.
            if (currentContract.id != contractFromMap[from]?.id) {
                mDepth = null
            }
            mFrom = from
            mDepthSize = depthSize
            contractFromMap[from] = currentContract
            mSymbol = currentContract.symbol
            subDepth(currentContract)
        }
    }


    private fun subDepth(contract: Contract) {
        ServiceFactory.createService(WsService2::class.java).subNewFutureDepth(getFuturesV2WsBean("level2", contract.productId)).subscribe(object : WsCallBack<WsResp<FuturesDepthResp>>(this, "futures_depth_" + mFrom) {
            override fun onResp(resp: WsResp<FuturesDepthResp>?) {
                // Pushes for any product other than the current caller's contract are ignored.
                if (resp?.productId == contractFromMap[mFrom]?.productId && resp != null) {
                    val target = resp.data ?: return
                    if (target.init) {
                        mDepth = target.convert(mSymbol)
                        map[mFrom]?.invoke(FuturesDepthUtils.formatDepthAmounts(convertDepositList(mDepth, mGear, ExchangeRateStore.getUsdCnyRate(), mSymbol, mDepthSize), mSymbol))
                    } else {
                        // Incremental pushes that arrive before an init snapshot are dropped.
                        val depth = mDepth
                        if (depth != null) {
                            FuturesDepthUtils.mergeIncrementalDepth(depth, target.convert(mSymbol))
                            map[mFrom]?.invoke(FuturesDepthUtils.formatDepthAmounts(convertDepositList(mDepth, mGear, ExchangeRateStore.getUsdCnyRate(), mSymbol, mDepthSize), mSymbol))
                        }
                    }
                }
            }

            override fun onFail(e: WsException?) {
            }
        })
    }

    /**
     * Returns an empty Depth when depth is null or symbol is empty. Asks use side flag 1 and bids
     * use 0.
     */
    fun convertDepositList(depth: BuySellDepthBean.Depth?, gear: Double, rate: Double, symbol: String, size: Int = 5): BuySellDepthBean.Depth {
        val resultDepth = BuySellDepthBean.Depth()

        if (depth != null && symbol.isNotEmpty()) {
            resultDepth.mAsks = FuturesDepthUtils.convertDepthLadder(depth.mAsks, 1, gear, size, symbol, rate)
            resultDepth.mBids = FuturesDepthUtils.convertDepthLadder(depth.mBids, 0, gear, size, symbol, rate)
        }

        return resultDepth

    }

    /**
     * Shared fields such as mDepth and mFrom keep their values.
     */
    fun unBind(from: String = "") {
        map.remove(from)
        contractFromMap.remove(from)
        SubHelper.unsubscribe(this, "futures_depth_$from")
    }

}

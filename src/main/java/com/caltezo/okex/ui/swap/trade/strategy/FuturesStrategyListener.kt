package com.caltezo.okex.ui.swap.trade.strategy

import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.core.net.http.BaseResp

/**
 * What the swap trade form reports of its order entry: the reply to an order, the strategy
 * agreement ticked or not, and a confirmation cancelled or dismissed.
 */
interface FuturesStrategyListener {
    /**
     * gear is the order's direction (1 open long, 2 open short, 3 close long, 4 close short);
     * levelRate the order's price in the valuation currency.
     */
    fun onPlaceStrategy(gear: Int, sendData: BaseResp<SwapBaseFuturesTradeRes>, levelRate: Double)

    fun onAgreeChanged(isChecked: Boolean)

    fun onCancel()

    fun onDismiss()
}

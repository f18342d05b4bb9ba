package com.caltezo.okex.ui.futures.trade.strategy

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.core.net.http.BaseResp

/**
 * What the trade form (FuturesTradeHeaderView) reports about placing orders: the server's answer
 * to an order of type 1-4, the strategy agreement state, and the order confirm dialog being
 * cancelled or closed.
 */
interface FuturesStrategyListener {

    /** The user cancelled the order confirm dialog. */
    fun onCancel()

    fun onTradeResult(dir: Int, data: BaseResp<BaseFuturesTradeRes>)

    /** The form's strategy agreement state changed. */
    fun onAgreeChanged(agree: Boolean)

    /** The order confirm dialog closed, confirmed or not. */
    fun onDismiss()
}

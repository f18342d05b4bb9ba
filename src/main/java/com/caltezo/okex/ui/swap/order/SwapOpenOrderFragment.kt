package com.caltezo.okex.ui.swap.order

import com.caltezo.biz.bean.swap.SwapOrderListResp

/**
 * The open (not yet filled) swap orders, which can be cancelled.
 */
class SwapOpenOrderFragment : SwapOrderBaseFragment() {
    override val orderStatus: Int = SwapOrderListResp.Constance.ORDER_TYPE_NOT_DEAL
}

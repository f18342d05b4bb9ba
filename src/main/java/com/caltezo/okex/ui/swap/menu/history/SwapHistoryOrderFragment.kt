package com.caltezo.okex.ui.swap.menu.history

import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.okex.ui.swap.order.SwapOrderBaseFragment

/**
 * The swap order history: filled and cancelled orders, liquidation orders with their explanation.
 */
class SwapHistoryOrderFragment : SwapOrderBaseFragment() {
    override val orderStatus: Int = SwapOrderListResp.Constance.ORDER_TYPE_HISTORY
}

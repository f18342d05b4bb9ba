package com.caltezo.biz.bean.swap.liquidation

import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean

/**
 * An entry of the swap liquidation-order pickers (contract, status).
 */
class SwapLiquidationComponentItem(str: String, tag: String, isSelected: Boolean) : OrderHistoryComponentBean(str, tag, isSelected)

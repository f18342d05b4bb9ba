package com.caltezo.biz.bean.futures.liquidation

import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean

/**
 * An entry of the futures liquidation-order pickers (coin, contract period, status).
 */
class LiquidationComponentItem(str: String, tag: String, isSelected: Boolean) : OrderHistoryComponentBean(str, tag, isSelected)

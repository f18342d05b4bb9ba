package com.caltezo.biz.bean.spot.order

/**
 * An entry of the order-history pickers: the label shown (str), the value it stands for (tag) and
 * whether it is the chosen one. The liquidation pickers use the same shape.
 */
open class OrderHistoryComponentBean(var str: String, var tag: String = "", var isSelected: Boolean = false)

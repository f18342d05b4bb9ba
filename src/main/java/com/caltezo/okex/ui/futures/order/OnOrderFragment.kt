package com.caltezo.okex.ui.futures.order

import com.caltezo.okex.ui.futures.view.SelectArea
import java.text.NumberFormat

/**
 * Lets a host read an order page's price format and order type, and reset it for a strategy.
 */
interface OnOrderFragment {
    fun getPriceFormat(): NumberFormat
    fun getOrderType(): Int
    fun initData(strategyType: SelectArea.OrderType)
}

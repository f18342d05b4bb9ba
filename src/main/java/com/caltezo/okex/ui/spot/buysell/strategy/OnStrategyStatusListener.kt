package com.caltezo.okex.ui.spot.buysell.strategy

/**
 * 委托方式状态监听: told whenever the fields of an order form change whether an order can be
 * placed, so the page can enable its confirm button.
 */
interface OnStrategyStatusListener {
    fun onStatusChanged(strategy: BaseStrategy, canPlaceOrder: Boolean)
}

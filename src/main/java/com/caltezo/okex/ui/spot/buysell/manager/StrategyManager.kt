/*
 * Pairs each order strategy with a display label for the buy (type 1) or sell (type 2) side. The
 * label is taken from the strategy's position in the list, and the first entry is marked; any
 * other type yields an empty list.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.strategy.BaseStrategy
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean

/**
 * 委托策略相关
 */
object StrategyManager {

    /**
     * Sell labels by position. Only the first two differ from buy_type, so the later strategy
     * kinds share labels on both sides.
     */
    val sell_type = arrayListOf(
        R.string.limit_entrust_sell,
        R.string.market_entrust_sell,
        R.string.trigger_order,
        R.string.trail_order,
        R.string.spot_iceberg_order,
        R.string.spot_twap_order,
        R.string.spot_advanced_limit_order
    )
    val buy_type = arrayListOf(
        R.string.limit_price_buy,
        R.string.market_entrust_buy,
        R.string.trigger_order,
        R.string.trail_order,
        R.string.spot_iceberg_order,
        R.string.spot_twap_order,
        R.string.spot_advanced_limit_order
    )

    fun getEntrustList(type: Int, entrust: ArrayList<BaseStrategy>): ArrayList<StrategyBean> {
        val list = arrayListOf<StrategyBean>()
        when (type) {
            1 -> {
                // Each strategy is told its side via configType before it is wrapped. The list
                // must not be longer than the seven labels; an eighth strategy would index past
                // them and throw.
                entrust.forEachIndexed { index, strategy ->
                    strategy.configType(type)
                    list.add(
                        StrategyBean(
                            buy_type[index],
                            strategy
                        ).apply { setFirst(index == 0) }
                    )
                }
            }
            2 -> {
                entrust.forEachIndexed { index, strategy ->
                    strategy.configType(type)
                    list.add(
                        StrategyBean(
                            sell_type[index],
                            strategy
                        ).apply { setFirst(index == 0) }
                    )
                }
            }
        }
        return list
    }

}

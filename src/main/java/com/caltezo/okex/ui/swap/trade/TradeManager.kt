package com.caltezo.okex.ui.swap.trade

import com.caltezo.okex.ui.swap.view.StrategyMenu

/**
 * What the swap trade form keeps between its pages: the strategy last confirmed, the advanced
 * limit sub-type and the inputs of the advanced limit form, so the form shows them again. One
 * instance per process.
 */
object TradeManager {

    @Volatile
    private var status: Int = 0

    @Volatile
    private var strategy: StrategyMenu.Strategy = StrategyMenu.Strategy.LIMIT

    @Volatile
    private var advancedLimitData: AdvancedLimitData = AdvancedLimitData()

    /**
     * The advanced limit sub-type: 0 an ordinary limit order, 2 fill-or-kill, 3 post only, 4
     * immediate-or-cancel.
     */
    fun setStatus(status: Int) {
        this.status = status
    }

    fun getStatus(): Int = status

    fun setStrategy(strategy: StrategyMenu.Strategy) {
        this.strategy = strategy
    }

    fun getStrategy(): StrategyMenu.Strategy = strategy

    fun setAdvancedLimitData(data: AdvancedLimitData) {
        advancedLimitData = data
    }

    /**
     * The price and amount typed last in the limit form.
     */
    fun getSavedInputs(): AdvancedLimitData = advancedLimitData
}

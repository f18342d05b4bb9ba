/*
 * Holds one process-wide copy of the futures trade form's state: the chosen order strategy, the
 * advanced-limit sub-option, and a separate data holder for each strategy, so switching strategies
 * keeps each one's inputs.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.okex.ui.futures.trade.view.AdvanceLimitSelectView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.AdvancedLimitData
import com.caltezo.okex.ui.swap.trade.IcebergData
import com.caltezo.okex.ui.swap.trade.LimitData
import com.caltezo.okex.ui.swap.trade.TrailData
import com.caltezo.okex.ui.swap.trade.TriggerData
import com.caltezo.okex.ui.swap.trade.TwapData

object FuturesTradeDataProvider {

    /**
     * Volatile makes a newly assigned value visible to other threads at once, but it covers only
     * the reference, not changes to fields inside a holder.
     */
    @Volatile
    var strategy: StrategyMenu.Strategy = StrategyMenu.Strategy.LIMIT
    @Volatile
    var advanceSubStrategy: Int = AdvanceLimitSelectView.POST_ONLY
    @Volatile
    var trailData: TrailData = TrailData()
    @Volatile
    var triggerData: TriggerData = TriggerData()
    @Volatile
    var advancedLimitData: AdvancedLimitData = AdvancedLimitData()
    @Volatile
    var icebergData: IcebergData = IcebergData()
    @Volatile
    var limitData: LimitData = LimitData()
    @Volatile
    var twapData: TwapData = TwapData()
}

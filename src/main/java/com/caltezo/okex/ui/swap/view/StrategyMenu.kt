package com.caltezo.okex.ui.swap.view

import android.view.View
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup

/**
 * The order strategies of the swap trade form, offered in a drop-down under an anchor: a plain
 * limit order, or an advanced limit order (post only, fill-or-kill, immediate-or-cancel).
 */
class StrategyMenu(private val anchor: View) {

    enum class Strategy(val titleRes: Int) {
        LIMIT(R.string.futures_trade_strategy_limit),
        ADVANCE(R.string.futures_trade_strategy_advance)
    }

    private var popup: ItemSelectPopup? = null

    fun show(current: Strategy, onSelected: (Strategy) -> Unit) {
        val strategies = Strategy.values()
        val items = strategies.map {
            OrderHistoryComponentBean(anchor.context.getString(it.titleRes), it.name, it == current)
        }
        dismiss()
        popup = ItemSelectPopup(anchor.context).apply {
            show(anchor, ArrayList(items)) { index ->
                val strategy = strategies[index]
                if (strategy != current) {
                    onSelected(strategy)
                }
            }
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}

/*
 * Adds a trigger price on top of the limit order form it inherits, which supplies the order price
 * and the amount. Each override checks or writes the trigger first and then defers to the limit
 * behaviour. The summary puts the trigger line above the limit summary. The request sends the
 * trigger price, the order price and the amount together.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.widget.EditText
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.TriggerOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import io.reactivex.Flowable

/**
 * 计划委托: once the last price reaches the trigger price, a limit order at the order price is
 * placed.
 */
class TriggerStrategyView(context: Context) : LimitStrategyView(context, R.layout.view_strategy_trigger) {

    private val etTriggerPrice: EditText = findViewById(R.id.et_trigger_price)

    init {
        // The trigger price is passed to watch in addition to whatever the inherited limit form
        // passes.
        watch(etTriggerPrice)
    }

    /**
     * The trigger price is checked before any inherited check, so its toast comes first.
     */
    override fun validate(): Boolean {
        if (!etTriggerPrice.isPositive()) {
            showToast(R.string.spot_input_trigger_price)
            return false
        }
        return super.validate()
    }

    /**
     * The trigger line is joined above the inherited limit summary with a newline.
     */
    override fun confirmText(): String = context.getString(R.string.spot_confirm_trigger,
            etTriggerPrice.value().formatDecimal(priceDigit()), quote()) + "\n" + super.confirmText()

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendTriggerOrder(TriggerOrderBean.Req().fill(pwd, coupon).apply {
                triggerPrice = etTriggerPrice.value().formatDecimal(priceDigit())
                // The order price comes from the inherited etPrice field, so the limit price
                // becomes the price of the triggered order.
                tradePrice = etPrice.value().formatDecimal(priceDigit())
                tradeAmount = etAmount.value().formatDecimal(sizeDigit())
            })

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        super.reset(resetConfig)
        if (resetConfig.isResetPrice) {
            // The trigger price is cleared only on a price reset, after the inherited reset has
            // run.
            etTriggerPrice.setText("")
        }
    }

    /**
     * Both the inherited limit conditions and a positive trigger price must hold.
     */
    override fun canPlaceOrder(): Boolean = super.canPlaceOrder() && etTriggerPrice.isPositive()
}

/*
 * Reuses the limit form's price, amount, checks and summary, and adds a radio group for how the
 * order meets the book. The order type is read from the checked button whenever the summary or the
 * request needs it. It is sent with price and size as an advanced limit order.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.widget.RadioGroup
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.AdvancedLimitOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import io.reactivex.Flowable

/**
 * 高级限价委托: a limit order with how it meets the book: post only (2), fill or kill (3) or
 * immediate or cancel (4).
 */
class AdvancedLimitStrategyView(context: Context) : LimitStrategyView(context, R.layout.view_strategy_advanced_limit) {

    private val rgOrderType: RadioGroup = findViewById(R.id.rg_order_type)

    /**
     * Any other button, or none checked, counts as post only (2).
     */
    private fun orderType(): Int = when (rgOrderType.checkedRadioButtonId) {
        R.id.rb_fill_or_kill -> 3
        R.id.rb_immediate_or_cancel -> 4
        else -> 2
    }

    override fun confirmText(): String = super.confirmText() + "\n" + context.getString(when (orderType()) {
        3 -> R.string.spot_advanced_limit_fill_or_kill_simple
        4 -> R.string.spot_advanced_limit_immediate_or_cancel_simple
        else -> R.string.spot_advanced_limit_post_only_simple
    })

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendAdvancedLimitOrder(AdvancedLimitOrderBean.Req().fill(pwd, coupon).apply {
                orderType = orderType()
                // Price and size are rounded to the pair's price and size digits before sending.
                price = etPrice.value().formatDecimal(priceDigit())
                size = etAmount.value().formatDecimal(sizeDigit())
            })
}

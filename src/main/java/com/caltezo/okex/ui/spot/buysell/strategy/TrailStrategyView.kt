/*
 * Collects the fields of a trailing order and turns them into a trailing-order request. The
 * callback rate and the amount are required, and the activation price is optional. The overrides
 * work in this order: canPlaceOrder gates the form, validate checks the fields with a toast,
 * confirmText builds the summary, and request sends the order. When no activation price is given,
 * the last price stands in as the reference price used for the cost.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.TrailOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import io.reactivex.Flowable

/**
 * 跟踪委托: once the price reaches the activation price (now, when none is given), the order
 * follows the best price and is placed at market when the price turns back by the callback rate.
 * The rate is typed in percent and sent as a fraction.
 */
class TrailStrategyView(context: Context) : AbsStrategyView(context, R.layout.view_strategy_trail) {

    /**
     * The callback rate is typed in percent, so validate accepts values above 0 and up to 100.
     */
    private val etCallbackRate: EditText = findViewById(R.id.et_callback_rate)
    /**
     * Optional field: a blank or non-positive activation price is sent as an empty string and
     * shown as "--".
     */
    private val etActivatePrice: EditText = findViewById(R.id.et_activate_price)
    private val tvActivateUnit: TextView = findViewById(R.id.tv_activate_unit)

    init {
        // Only the callback rate is passed to watch here; the activation price is optional and
        // canPlaceOrder never reads it.
        watch(etCallbackRate)
    }

    /**
     * A buy costs reference price times amount in the quote currency, and a sell costs the amount
     * itself. For example, an activation price of 20000 and an amount of 0.5 give a buy cost of
     * 10000; with no activation price, the last price is used instead.
     */
    override fun cost(): Double = if (isBuy()) referencePrice() * etAmount.value() else etAmount.value()

    override fun referencePrice(): Double = if (etActivatePrice.isPositive()) etActivatePrice.value() else lastPrice

    /**
     * The rate is checked before the amount, so when both fields are bad only the rate toast
     * appears. A rate of 150 passes canPlaceOrder but is stopped here.
     */
    override fun validate(): Boolean {
        if (!etCallbackRate.isPositive() || etCallbackRate.value() > 100) {
            showToast(R.string.spot_input_callback_rate)
            return false
        }
        if (!etAmount.isPositive()) {
            showToast(R.string.spot_input_amount)
            return false
        }
        return true
    }

    /**
     * The rate is shown in percent with two decimals, and a missing activation price appears as
     * "--".
     */
    override fun confirmText(): String = context.getString(R.string.spot_confirm_trail,
            etCallbackRate.value().formatDecimal(2),
            if (etActivatePrice.isPositive()) etActivatePrice.value().formatDecimal(priceDigit()) + " " + quote() else "--",
            etAmount.value().formatDecimal(sizeDigit()), base())

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendTrailOrder(TrailOrderBean.Req().fill(pwd, coupon).apply {
                // The percent value becomes a fraction before it is formatted to six decimals, so
                // 1.5 is sent as 0.015.
                priceRange = (etCallbackRate.value() / 100).formatDecimal(6)
                activatePrice = if (etActivatePrice.isPositive()) etActivatePrice.value().formatDecimal(priceDigit()) else ""
                tradeAmount = etAmount.value().formatDecimal(sizeDigit())
            })

    override fun configLimit(item: CoinPairsBean.CoinPairsItem) {
        super.configLimit(item)
        // Runs after super.configLimit and labels the activation price field with the quote
        // currency.
        tvActivateUnit.text = quote()
    }

    override fun setSelectedPrice(price: Double) {
        // A price picked elsewhere on the page fills the activation price, not an order price.
        etActivatePrice.setText(price.formatDecimal(priceDigit()))
    }

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        super.reset(resetConfig)
        // The callback rate is cleared together with the activation price, and only when prices
        // are reset.
        if (resetConfig.isResetPrice) {
            etActivatePrice.setText("")
            etCallbackRate.setText("")
        }
    }

    /**
     * Adds the positive callback rate to the base condition. The upper bound of 100 is checked
     * only in validate.
     */
    override fun canPlaceOrder(): Boolean = super.canPlaceOrder() && etCallbackRate.isPositive()
}

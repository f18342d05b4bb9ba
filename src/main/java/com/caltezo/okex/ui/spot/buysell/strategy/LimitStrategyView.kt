/*
 * The limit form: a price field in the quote currency next to the amount. Price edits re-check
 * order readiness and refresh a converted value line. Cost uses the typed price, and the
 * percentage buttons fall back to the last price when the field is empty. Book prices come in
 * through setSelectedPrice, and reset clears the price only when asked. Subclasses reuse validate,
 * validateAmount and confirmText and add their own fields.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.SimpleTextWatcher
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import io.reactivex.Flowable

/**
 * 限价委托: a price and an amount; the order rests in the book at that price.
 */
open class LimitStrategyView(context: Context, layoutId: Int = R.layout.view_strategy_limit) : AbsStrategyView(context, layoutId) {

    /**
     * Protected so subclasses can read it when they build their requests.
     */
    protected val etPrice: EditText = findViewById(R.id.et_price)
    private val tvPriceUnit: TextView = findViewById(R.id.tv_price_unit)
    private val tvPriceValue: TextView = findViewById(R.id.tv_price_value)

    init {
        watch(etPrice)
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                showPriceValue()
            }
        })
    }

    private fun showPriceValue() {
        // Price 20 at rate 7 shows 140.00. With no price or no rate the product is 0, so the line
        // is empty.
        val value = etPrice.value() * exchangeRate
        tvPriceValue.text = if (value > 0) context.getString(R.string.spot_price_value, value.formatDecimal(2)) else ""
    }

    /**
     * A buy of 2.5 at 20 costs 50 in quote; a sell of 2.5 costs 2.5 in base.
     */
    override fun cost(): Double = if (isBuy()) etPrice.value() * etAmount.value() else etAmount.value()

    /**
     * With an empty or zero price field, the percentage buttons divide by the last price.
     */
    override fun referencePrice(): Double = if (etPrice.isPositive()) etPrice.value() else lastPrice

    override fun validate(): Boolean {
        if (!etPrice.isPositive()) {
            showToast(R.string.spot_input_price)
            return false
        }
        return validateAmount()
    }

    protected fun validateAmount(): Boolean {
        if (!etAmount.isPositive()) {
            showToast(R.string.spot_input_amount)
            return false
        }
        // Without a pair or minimum, any positive amount passes.
        val min = coinPair?.minTradeSize ?: 0.0
        if (etAmount.value() < min) {
            showToast(context.getString(R.string.spot_min_trade_size, min.formatDecimal(sizeDigit()), base()))
            return false
        }
        return true
    }

    override fun confirmText(): String = context.getString(R.string.spot_confirm_limit,
            etPrice.value().formatDecimal(priceDigit()), quote(), etAmount.value().formatDecimal(sizeDigit()), base())

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendLimitOrder(LimitOrderBean.Req().fill(pwd, coupon).apply {
                price = etPrice.value().formatDecimal(priceDigit())
                size = etAmount.value().formatDecimal(sizeDigit())
            })

    override fun configLimit(item: com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem) {
        super.configLimit(item)
        tvPriceUnit.text = quote()
    }

    override fun setBuySellOnePrice(last: Double, isForce: Boolean) {
        super.setBuySellOnePrice(last, isForce)
        // Fills the field only when it is empty, unless isForce is set, so a typed price is not
        // overwritten by later updates.
        if (last > 0 && (isForce || etPrice.text.isNullOrEmpty())) {
            setSelectedPrice(last)
        }
    }

    override fun setLastPrice(last: String?, exchangeRate: Double?) {
        super.setLastPrice(last, exchangeRate)
        showPriceValue()
    }

    override fun setSelectedPrice(price: Double) {
        etPrice.setText(price.formatDecimal(priceDigit()))
    }

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        super.reset(resetConfig)
        // Price and amount resets are separate flags, so one can be cleared without the other.
        if (resetConfig.isResetPrice) {
            etPrice.setText("")
        }
    }

    override fun canPlaceOrder(): Boolean = super.canPlaceOrder() && etPrice.isPositive()
}

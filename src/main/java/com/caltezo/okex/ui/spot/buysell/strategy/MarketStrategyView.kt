package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.MarketOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import io.reactivex.Flowable

/**
 * 市价委托: filled at the best prices of the book. A buy gives the quote amount it spends, a sell
 * the base amount it sells.
 */
class MarketStrategyView(context: Context) : AbsStrategyView(context, R.layout.view_strategy_market) {

    override fun cost(): Double = etAmount.value()

    /** The amount is already in the paying currency, so the percentages take it as it is. */
    override fun referencePrice(): Double = 1.0

    private fun amountDigit(): Int = if (isBuy()) priceDigit() else sizeDigit()

    private fun amountUnit(): String = if (isBuy()) quote() else base()

    override fun validate(): Boolean {
        if (!etAmount.isPositive()) {
            showToast(if (isBuy()) R.string.spot_input_total else R.string.spot_input_amount)
            return false
        }
        return true
    }

    override fun confirmText(): String = context.getString(R.string.spot_confirm_market,
            etAmount.value().formatDecimal(amountDigit()), amountUnit())

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendMarketOrder(MarketOrderBean.Req().fill(pwd, coupon).apply {
                if (isBuy()) {
                    quoteSize = etAmount.value().formatDecimal(amountDigit())
                } else {
                    size = etAmount.value().formatDecimal(amountDigit())
                }
            })

    override fun configType(type: Int) {
        super.configType(type)
        tvAmountUnit.text = amountUnit()
        etAmount.setHint(if (isBuy()) R.string.spot_total else R.string.spot_amount)
    }

    override fun configLimit(item: CoinPairsBean.CoinPairsItem) {
        super.configLimit(item)
        tvAmountUnit.text = amountUnit()
    }

    override fun setSelectedPrice(price: Double) {
        // A market order has no price; a price picked in the book only sets the reference.
        lastPrice = price
    }

    override fun setSelectedVolume(volume: Double) {
        // A buy is given in the quote currency, so the book's base volume is priced first.
        if (isBuy()) {
            etAmount.setText((volume * lastPrice).formatDecimal(amountDigit()))
        } else {
            super.setSelectedVolume(volume)
        }
    }
}

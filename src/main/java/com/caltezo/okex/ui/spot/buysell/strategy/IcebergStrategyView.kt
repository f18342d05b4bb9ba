/*
 * Extends the limit form with an entrust depth in percent and a single average amount. Both fields
 * are watched, must be positive for canPlaceOrder, and are cleared together with the amount.
 * validate checks them before the limit form's price and amount checks. The request sends the
 * limit price as continuousPrice and the amount as tradeAmount.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.widget.EditText
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.IcebergOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import io.reactivex.Flowable

/**
 * 冰山委托: a large amount placed in small orders of about the single average, each within the
 * entrust depth of the best price and never past the price limit. Rates are typed in percent and
 * sent as fractions.
 */
class IcebergStrategyView(context: Context) : LimitStrategyView(context, R.layout.view_strategy_iceberg) {

    private val etPriceWrap: EditText = findViewById(R.id.et_price_wrap)
    private val etSingleAvg: EditText = findViewById(R.id.et_single_avg)

    init {
        watch(etPriceWrap)
        watch(etSingleAvg)
    }

    override fun validate(): Boolean {
        // The depth must be above 0 and at most 100 percent; a value such as 150 is rejected here.
        if (!etPriceWrap.isPositive() || etPriceWrap.value() > 100) {
            showToast(R.string.spot_input_entrust_depth)
            return false
        }
        if (!etSingleAvg.isPositive()) {
            showToast(R.string.spot_input_single_average)
            return false
        }
        return super.validate()
    }

    /**
     * The iceberg line, with depth to 2 decimals and average in base units, comes before the limit
     * summary.
     */
    override fun confirmText(): String = context.getString(R.string.spot_confirm_iceberg,
            etPriceWrap.value().formatDecimal(2), etSingleAvg.value().formatDecimal(sizeDigit()), base()) + "\n" + super.confirmText()

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendIcebergOrder(IcebergOrderBean.Req().fill(pwd, coupon).apply {
                // A typed 0.5 is sent as 0.005, kept to 6 decimals.
                priceWrap = (etPriceWrap.value() / 100).formatDecimal(6)
                singleAvg = etSingleAvg.value().formatDecimal(sizeDigit())
                continuousPrice = etPrice.value().formatDecimal(priceDigit())
                tradeAmount = etAmount.value().formatDecimal(sizeDigit())
            })

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        super.reset(resetConfig)
        if (resetConfig.isResetAmount) {
            etPriceWrap.setText("")
            etSingleAvg.setText("")
        }
    }

    override fun canPlaceOrder(): Boolean = super.canPlaceOrder() && etPriceWrap.isPositive() && etSingleAvg.isPositive()
}

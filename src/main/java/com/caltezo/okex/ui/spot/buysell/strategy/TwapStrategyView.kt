/*
 * Extends the limit order form with the time-weighted fields: sweep range, sweep rate, single
 * amount and interval. The inherited price field serves as the price limit. validate checks the
 * four new fields in order before the inherited checks. request converts both rates from percent
 * to fractions and sends the interval as a whole number. The four fields are cleared on an amount
 * reset rather than a price reset.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.widget.EditText
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.TwapOrderBean
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import io.reactivex.Flowable

/**
 * 时间加权委托: every interval, up to the single amount limit is placed when the price is within
 * the sweep range, taking the sweep rate of the book; never past the price limit. Rates are typed
 * in percent and sent as fractions.
 */
class TwapStrategyView(context: Context) : LimitStrategyView(context, R.layout.view_strategy_twap) {

    /**
     * The sweep range is typed in percent, and validate requires it to be above 0 and no more than
     * 100.
     */
    private val etSweepRange: EditText = findViewById(R.id.et_sweep_range)
    /**
     * The sweep rate is in percent and has the same bounds as the sweep range.
     */
    private val etSweepRate: EditText = findViewById(R.id.et_sweep_rate)
    private val etSingleAmount: EditText = findViewById(R.id.et_single_amount)
    /**
     * The interval is read as a whole number, both in validate and in the request.
     */
    private val etInterval: EditText = findViewById(R.id.et_interval)

    init {
        watch(etSweepRange)
        watch(etSweepRate)
        watch(etSingleAmount)
        watch(etInterval)
    }

    /**
     * Checks run in the order range, rate, single amount, interval, then the inherited ones, and
     * the first failure shows its toast and stops.
     */
    override fun validate(): Boolean {
        if (!etSweepRange.isPositive() || etSweepRange.value() > 100) {
            showToast(R.string.spot_input_sweep_range)
            return false
        }
        if (!etSweepRate.isPositive() || etSweepRate.value() > 100) {
            showToast(R.string.spot_input_sweep_rate)
            return false
        }
        if (!etSingleAmount.isPositive()) {
            showToast(R.string.spot_input_single_amount)
            return false
        }
        // This tests the whole-number value, while canPlaceOrder tests only that the typed value
        // is positive.
        if (etInterval.value().toSafeInt() <= 0) {
            showToast(R.string.spot_input_interval)
            return false
        }
        return super.validate()
    }

    /**
     * The rates appear in percent with two decimals, followed by the single amount with its base
     * currency and the interval. The inherited summary is appended on a new line.
     */
    override fun confirmText(): String = context.getString(R.string.spot_confirm_twap,
            etSweepRange.value().formatDecimal(2), etSweepRate.value().formatDecimal(2),
            etSingleAmount.value().formatDecimal(sizeDigit()), base(), etInterval.value().toSafeInt()) + "\n" + super.confirmText()

    override fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>> =
            service().sendTwapOrder(TwapOrderBean.Req().fill(pwd, coupon).apply {
                // Percent becomes a fraction, so a sweep range of 2 is sent as 0.02, formatted to
                // six decimals.
                sweepRange = (etSweepRange.value() / 100).formatDecimal(6)
                sweepProportion = (etSweepRate.value() / 100).formatDecimal(6)
                singleAmount = etSingleAmount.value().formatDecimal(sizeDigit())
                // The inherited limit price is sent as the price limit of the time-weighted order.
                continuousPrice = etPrice.value().formatDecimal(priceDigit())
                entrustInterval = etInterval.value().toSafeInt().toString()
                tradeAmount = etAmount.value().formatDecimal(sizeDigit())
            })

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        super.reset(resetConfig)
        // These fields are tied to the amount reset, unlike the price-reset fields of the trailing
        // and trigger forms.
        if (resetConfig.isResetAmount) {
            etSweepRange.setText("")
            etSweepRate.setText("")
            etSingleAmount.setText("")
            etInterval.setText("")
        }
    }

    /**
     * Requires every time-weighted field to be positive on top of the inherited conditions. The
     * 100 percent caps are left to validate.
     */
    override fun canPlaceOrder(): Boolean = super.canPlaceOrder() && etSweepRange.isPositive() &&
            etSweepRate.isPositive() && etSingleAmount.isPositive() && etInterval.isPositive()
}

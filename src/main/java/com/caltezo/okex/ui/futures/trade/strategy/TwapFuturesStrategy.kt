/*
 * Drives the panel for the TWAP futures strategy, which has six text inputs: price variance, sweep
 * ratio, total amount, per-order limit, price limit and time interval. Change listeners clamp some
 * of the entries, copy the accepted text into string fields and call cal, which turns the order
 * button on or off. sendOrder builds a TradeInitiativeReq from those strings through makeRequest
 * and posts it through ApiService, keeping the button disabled until the request returns.
 * saveDatas and synchronizeDatas copy the field text to and from FuturesTradeDataProvider. init
 * must run before any other method, because the input views are lateinit.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeInitiativeRequest
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.TwapData

/**
 * Relies on mCoinItem, mUnit, mListener and model inherited from AbsFuturesStrategy.
 */
class TwapFuturesStrategy(context: Context) : AbsFuturesStrategy(context) {

    private lateinit var inputVariance: FuturesInputView
    private lateinit var inputRatio: FuturesInputView

    private lateinit var inputTotalAmount: FuturesInputView
    private lateinit var inputPerLimit: FuturesInputView
    private lateinit var inputPriceLimit: FuturesInputView
    private lateinit var inputTime: FuturesInputView

    /**
     * These strings hold the last text each listener accepted and are the only source for cal,
     * getValues and makeRequest; the two percentages stay in percent form until makeRequest.
     */
    private var varianceStr = "" //价格变动范围
    private var ratioStr = "" //下单比例
    private var totalStr = "" //总数量
    private var perLimitStr = "" //单次挂单上限
    private var priceLimitStr = "" //限价
    private var timeStr = "" //下单时间间隔

    override fun init() {
        super.init()

        // Every other method reads these lateinit views, so calling one before init throws
        // UninitializedPropertyAccessException.
        inputVariance = find(R.id.input_variance)
        inputRatio = find(R.id.input_ratio)

        inputTotalAmount = find(R.id.input_total_amount)
        inputPerLimit = find(R.id.input_per_limit)
        inputPriceLimit = find(R.id.input_price_limit)
        inputTime = find(R.id.input_time)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_twap_futures_stategy
    }

    /**
     * The label shows the native currency in upper case, and the filter limits the price to
     * maxPriceDigit decimals.
     */
    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {
        inputPriceLimit.setLabel(nativeCurrency.toUpperCase())
        inputPriceLimit.setInputFilter(maxPriceDigit)
    }

    /** A tapped depth price becomes the price limit. */
    override fun setPrice(price: Double) {
        // With no coin item the tapped price is ignored.
        mCoinItem?.let {
            inputPriceLimit.setText(DecimalFormatter.format(it.maxPriceDigit, price))
        }
    }

    /**
     * Entries line up with getLabels by position; the amount entries appear only when mUnit is 0
     * or 1, and the price limit appears only when a coin item is set; for example, a variance of
     * "0.8" shows as "0.8%" and an interval of "10" as "10S".
     */
    override fun getValues(): ArrayList<String> {
        val values = ArrayList<String>()

        values.add(varianceStr + "%")
        values.add(ratioStr + "%")

        // In unit 0 the amounts take the coin's symbolMark as a prefix; in unit 1 they take the
        // contract label as a suffix.
        when (mUnit) {
            0 -> {
                values.add("${mCoinItem?.symbolMark}${totalStr}")
                values.add("${mCoinItem!!.symbolMark}${perLimitStr}")
            }

            1 -> {
                values.add(totalStr + context.getString(R.string.futures_available_cont))
                values.add(perLimitStr + context.getString(R.string.futures_available_cont))
            }
        }

        mCoinItem?.let { values.add("${it.nativeCurrencyMark}${priceLimitStr}") }
        values.add("${timeStr}S")

        return values
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
            context.getString(R.string.futures_twap_price_variance),
            context.getString(R.string.futures_twap_sweep_ratio),
            context.getString(R.string.futures_iceberg_total_amount),
            context.getString(R.string.futures_twap_per_order_limit),
            context.getString(R.string.futures_iceberg_price_limit),
            context.getString(R.string.futures_twap_time_interval)
        )
    }

    /**
     * Runs after every accepted edit and from setAmount, so the button follows the current state
     * of the inputs.
     */
    override fun cal() {
        if (judgeNotEmpty() && judgeNoZero()) {
            mListener?.setOrderEnabled(true)
        } else {
            mListener?.setOrderEnabled(false)
        }
    }

    private fun judgeNotEmpty(): Boolean {
        return !(varianceStr.isEmpty() || ratioStr.isEmpty() || totalStr.isEmpty() || perLimitStr.isEmpty() || priceLimitStr.isEmpty() || timeStr.isEmpty())
    }

    /**
     * Each value must be strictly above zero, so text such as "0" or "0.00" keeps ordering
     * disabled even though judgeNotEmpty passes.
     */
    private fun judgeNoZero(): Boolean {
        return varianceStr.toSafeDouble() > 0 && ratioStr.toSafeDouble() > 0 && totalStr.toSafeDouble() > 0 && perLimitStr.toSafeDouble() > 0
                && priceLimitStr.toSafeDouble() > 0 && timeStr.toSafeDouble() > 0
    }

    /**
     * Unit 0 labels both amount fields with the coin symbol and allows maxSizeDigit decimals; unit
     * 1 uses the contract label and no decimals, because contract counts are whole and makeRequest
     * reads them with toSafeInt; any other unit changes nothing.
     */
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
                mCoinItem?.let {
                    //计价货币
                    inputTotalAmount.setLabel(it.symbolDesc.toUpperCase())
                    inputTotalAmount.setInputFilter(it.maxSizeDigit)

                    inputPerLimit.setLabel(it.symbolDesc.toUpperCase())
                    inputPerLimit.setInputFilter(it.maxSizeDigit)
                }
            }

            1 -> {
                //张
                inputTotalAmount.setLabel(context.getString(R.string.futures_available_cont))
                inputPerLimit.setLabel(context.getString(R.string.futures_available_cont))

                inputTotalAmount.setInputFilter(0)
                inputPerLimit.setInputFilter(0)
            }
        }
    }

    override fun sendOrder(type: Int, price: Double) {
        val tradeInitiativeReq = makeRequest(type)

        // Disabling the button before the call blocks a second submit; both callbacks turn it back
        // on.
        mListener?.setOrderEnabled(false)
        ServiceFactory.createService(ApiService::class.java)
            .sendFuturesTradeTwap(tradeInitiativeReq)
            .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
                override fun onResponse(response: BaseResp<BaseFuturesTradeRes>?): Boolean {
                    mListener?.setOrderEnabled(true)

                    // A null response re-enables the button but reports nothing to the listener; a
                    // failure is only printed.
                    if (response != null) mListener?.onOrderResponse(type, response)

                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    mListener?.setOrderEnabled(true)
                    ex.printStackTrace()

                    return false
                }
            })
    }

    private fun makeRequest(orderType: Int): TradeInitiativeRequest.TradeInitiativeReq {
        val tradeInitiativeReq = TradeInitiativeRequest.TradeInitiativeReq()

        tradeInitiativeReq.model = model

        // Percent text becomes a fraction here, so a variance of "0.8" becomes 0.008 and a ratio
        // of "50" becomes 0.5.
        tradeInitiativeReq.pricevarianceRadio = varianceStr.toSafeDouble() / 100
        tradeInitiativeReq.sweepratioRadio = ratioStr.toSafeDouble() / 100
        tradeInitiativeReq.initiativePrice = priceLimitStr.toSafeDouble()
        tradeInitiativeReq.initiativeTime = timeStr.toSafeInt()
        // The unit comes from FuturesSettings here, not from mUnit. In unit 0 both amounts go
        // through calculateAmount, and in unit 1 they are sent as whole contract counts.
        if (FuturesSettings.getContractUnitType(context) == 0) {
            tradeInitiativeReq.tradeValueIni = calculateAmount(totalStr.toSafeDouble(), 0.0)
            tradeInitiativeReq.singleMax = calculateAmount(perLimitStr.toSafeDouble(), 0.0)
        } else {
            tradeInitiativeReq.tradeValueIni = totalStr.toSafeInt()
            tradeInitiativeReq.singleMax = perLimitStr.toSafeInt()
        }

        // fillRequest runs last, after every strategy-specific field is set.
        fillRequest(tradeInitiativeReq, orderType)
        return tradeInitiativeReq
    }

    /**
     * Clears the text of all six inputs.
     */
    override fun reset() {
        inputVariance.setText("")
        inputRatio.setText("")

        inputTotalAmount.setText("")
        inputPerLimit.setText("")
        inputPriceLimit.setText("")
        inputTime.setText("")
    }

    override fun setAmount(amount: Double) {
        // cal is called directly after the formatted amount is written.
        inputTotalAmount.setText(formatAmount(amount))
        cal()
    }

    override fun saveDatas() {
        // Records TWAP as the active strategy and takes a snapshot of the six fields' text in the
        // order of TwapData's constructor.
        FuturesTradeDataProvider.strategy = StrategyMenu.Strategy.TWAP
        FuturesTradeDataProvider.twapData = TwapData(
            inputVariance.getContent(),
            inputRatio.getContent(),

            inputTotalAmount.getContent(),
            inputPerLimit.getContent(),
            inputPriceLimit.getContent(),
            inputTime.getContent()
        )
    }

    override fun synchronizeDatas(clear: Boolean) {
        inputVariance.setText(FuturesTradeDataProvider.twapData.variance)
        inputRatio.setText(FuturesTradeDataProvider.twapData.ratio)

        inputTotalAmount.setText(FuturesTradeDataProvider.twapData.totalAmount)
        inputPerLimit.setText(FuturesTradeDataProvider.twapData.perLimit)
        inputPriceLimit.setText(FuturesTradeDataProvider.twapData.priceLimit)
        inputTime.setText(FuturesTradeDataProvider.twapData.time)

        // When clear is true the values just restored are wiped, so the fields end up empty.
        if (clear) {
            reset()
        }
    }

    override fun removeOnChangeListener() {
        inputVariance.removeOnChangeListener()
        inputRatio.removeOnChangeListener()

        inputTotalAmount.removeOnChangeListener()
        inputPerLimit.removeOnChangeListener()
        inputPriceLimit.removeOnChangeListener()
        inputTime.removeOnChangeListener()
    }

    override fun addOnChangeListener() {
        // Positive entries are clamped to the range 0.5 to 1: "1.5" becomes "1" and "0.3" becomes
        // "0.5", each with a toast. A clamped pass returns without updating varianceStr. Empty or
        // zero text is stored as typed, and cal then keeps ordering disabled.
        inputVariance.addOnChangeListener {
            if (it.isNotEmpty() && it.toSafeDouble() > 0) {
                if (it.toSafeDouble() > 1) {
                    inputVariance.setText("1")
                    toast(context.getString(R.string.futures_trade_edit_error_twap_price_variance_max, 1))
                    return@addOnChangeListener
                } else {
                    if (it.toSafeDouble() < 0.5) {
                        inputVariance.setText("0.5")
                        toast(context.getString(R.string.futures_trade_edit_error_twap_price_variance_min, "0.5"))
                        return@addOnChangeListener
                    }
                }
            }

            varianceStr = it
            cal()
        }

        // Non-empty entries are clamped to 1 to 100, so "0.5" becomes "1" and "150" becomes "100";
        // empty text is stored, which disables ordering.
        inputRatio.addOnChangeListener {
            if (it.isNotEmpty()) {
                if (it.toSafeDouble() < 1) {
                    inputRatio.setText(1.toString())
                    toast(context.getString(R.string.futures_trade_edit_error_twap_sweep_ratio_min, 1))
                    return@addOnChangeListener
                } else {
                    if (it.toSafeDouble() > 100) {
                        inputRatio.setText(100.toString())
                        toast(context.getString(R.string.futures_trade_edit_error_twap_sweep_ratio_max, 100))
                        return@addOnChangeListener
                    }
                }
            }

            ratioStr = it
            cal()
        }

        inputTotalAmount.addOnChangeListener {
            // Text that isAmountValid rejects is replaced by MAX_AMOUNT, and totalStr is not
            // updated in this pass.
            if (!isAmountValid(it)) {
                inputTotalAmount.setText(MAX_AMOUNT.toString())
                return@addOnChangeListener
            }

            totalStr = it
            cal()
        }

        inputPerLimit.addOnChangeListener {
            // Only the contract unit is checked. A value below 10 shows a toast but is still
            // accepted, so "5" is stored; a value above 2000 is clamped, so "2500" becomes "2000".
            if (mUnit == 1 && it.isNotEmpty()) {
                if (it.toBigDecimal().toSafeInt() < 10) toast(context.getString(R.string.futures_trade_edit_error_twap_per_order_limit, 10, 2000))
                if (it.toBigDecimal().toSafeInt() > 2000) {
                    toast(context.getString(R.string.futures_trade_edit_error_twap_per_order_limit, 10, 2000))
                    inputPerLimit.setText(2000.toString())
                    return@addOnChangeListener
                }
            }

            perLimitStr = it
            cal()
        }

        // The price limit has no range check beyond cal's positive test.
        inputPriceLimit.addOnChangeListener {
            priceLimitStr = it
            cal()
        }

        inputTime.addOnChangeListener {
            // Below 5 seconds only a toast is shown and the value is kept, so "3" is stored; above
            // 120 the value is clamped, so "200" becomes "120".
            if (it.isNotEmpty()) {
                if (it.toBigDecimal().toSafeInt() < 5) toast(context.getString(R.string.futures_trade_edit_error_twap_time_interval, 5, 120))
                if (it.toBigDecimal().toSafeInt() > 120) {
                    toast(context.getString(R.string.futures_trade_edit_error_twap_time_interval, 5, 120))
                    inputTime.setText(120.toString())
                    return@addOnChangeListener
                }
            }

            timeStr = it
            cal()
        }

        // Variance and ratio allow two decimals. The interval is whole seconds, matching toSafeInt
        // in makeRequest.
        inputVariance.setInputFilter(2)
        inputRatio.setInputFilter(2)
        inputTime.setInputFilter(0)
    }
}

/*
 * Drives the iceberg order form for futures, built from four inputs: price variance, total amount,
 * average slice amount and price limit. Change listeners copy accepted input text into string
 * fields, then run cal, which enables ordering only when all four values are present and positive.
 * sendOrder turns those strings into a TradeIceRequest, reading amounts as coin amounts when mUnit
 * is 0 and as whole contracts when it is 1. saveDatas and synchronizeDatas move the raw input text
 * through FuturesTradeDataProvider, so the form can be restored later.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeIceRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.LimitData
import java.math.BigDecimal

class IcebergFuturesStrategy(context: Context) : AbsFuturesStrategy(context) {
    /**
     * The four lateinit views are bound in init, so init must run before any other method that
     * touches them.
     */
    private lateinit var inputVariance: FuturesInputView
    private lateinit var inputTotalAmount: FuturesInputView
    private lateinit var inputAvgAmount: FuturesInputView
    private lateinit var inputLimitPrice: FuturesInputView


    /**
     * Last text accepted by each listener. cal, getValues and makeRequest read these fields, not
     * the views, so a rejected edit leaves the previous value in place.
     */
    private var varianceStr = ""
    private var totalStr = ""
    private var avgStr = ""
    private var priceStr = ""

    override fun init() {
        super.init()
        inputVariance = find(R.id.input_variance)
        inputTotalAmount = find(R.id.input_total_amount)
        inputAvgAmount = find(R.id.input_avg_amount)
        inputLimitPrice = find(R.id.input_limit_price)
    }

    override fun getLayoutId() = R.layout.view_iceberg_futures_stategy

    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {
        inputLimitPrice.setLabel(nativeCurrency.toUpperCase())
        inputLimitPrice.setInputFilter(maxPriceDigit)
    }

    /** A tapped depth price becomes the price limit. */
    override fun setPrice(price: Double) {
        // With no coin item nothing is set, because the price's decimal digits come from that
        // item.
        mCoinItem?.let {
            inputLimitPrice.setText(DecimalFormatter.format(it.maxPriceDigit, price))
        }
    }

    /**
     * Entries follow the order of getLabels. For mUnit 0 the symbol mark goes before the amount,
     * and for mUnit 1 the contract unit text goes after it.
     */
    override fun getValues(): ArrayList<String> {
        val values = arrayListOf<String>()
        values.add("$varianceStr%")
        when (mUnit) {
            0 -> {
                values.add("${mCoinItem?.symbolMark}$totalStr")
                values.add("${mCoinItem!!.symbolMark}$avgStr")
            }
            1 -> {
                values.add("$totalStr${context.getString(R.string.futures_available_cont)}")
                values.add("$avgStr${context.getString(R.string.futures_available_cont)}")
            }
        }
        values.add("${mCoinItem?.nativeCurrencyMark}$priceStr")
        return values
    }

    override fun getLabels(): ArrayList<String> {
        val labels = arrayOf(context.getString(R.string.order_ice_price_variance)
                , context.getString(R.string.futures_iceberg_total_amount)
                , context.getString(R.string.futures_iceberg_avg_amount)
                , context.getString(R.string.futures_iceberg_price_limit))
        return arrayListOf(*labels)
    }

    override fun cal() {
        // Both checks are needed: text such as "0.0" is non-empty but fails the positive check, so
        // the order stays disabled.
        if (judgeNotEmpty() && judgeNoZero()) {
            mListener?.setOrderEnabled(true)
        } else {
            mListener?.setOrderEnabled(false)
        }
    }

    private fun judgeNotEmpty(): Boolean {
        return varianceStr.isNotEmpty() && totalStr.isNotEmpty()
                && avgStr.isNotEmpty() && priceStr.isNotEmpty()
    }

    private fun judgeNoZero(): Boolean {
        return varianceStr.toSafeDouble() > 0 && totalStr.toSafeDouble() > 0
                && avgStr.toSafeDouble() > 0 && priceStr.toSafeDouble() > 0
    }

    /**
     * Unit 1 allows 0 decimal places for contracts, which makeRequest relies on when it converts
     * contract text to an int.
     */
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
                mCoinItem?.let {
                    inputTotalAmount.setLabel(it.symbolDesc.toUpperCase())
                    inputTotalAmount.setInputFilter(it.maxSizeDigit)
                    inputAvgAmount.setLabel(it.symbolDesc.toUpperCase())
                    inputAvgAmount.setInputFilter(it.maxSizeDigit)
                }
            }
            1 -> {
                inputTotalAmount.setLabel(context.getString(R.string.futures_available_cont))
                inputTotalAmount.setInputFilter(0)
                inputAvgAmount.setLabel(context.getString(R.string.futures_available_cont))
                inputAvgAmount.setInputFilter(0)
            }
        }
    }

    /**
     * The order button is disabled before the request is sent and re-enabled in both onResponse
     * and onFail. A null response re-enables the button without notifying the listener.
     */
    override fun sendOrder(type: Int, price: Double) {
        val req = makeRequest(type)
        mListener?.setOrderEnabled(false)
        ServiceFactory.createService(ApiService::class.java).sendFuturesTradeIce(req).subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
            override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                mListener?.setOrderEnabled(true)
                resp?.let {
                    mListener?.onOrderResponse(type, it)
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                mListener?.setOrderEnabled(true)
                ex.printStackTrace()
                return false
            }
        })
    }

    private fun makeRequest(type: Int): TradeIceRequest.TradeIceReq {
        val req = TradeIceRequest.TradeIceReq()
        // variance is entered as a percentage
        req.depthRate = varianceStr.toSafeDouble() / 100
        req.continuousPrice = priceStr.toSafeDouble()
        req.model = model
        // Coin amounts go through calculateAmount. Contract amounts are whole numbers, because
        // the contract input filter allows 0 decimals.
        if (mUnit == 0) {
            req.amount = calculateAmount(totalStr.toSafeDouble(), 0.0)
            req.singleAvg = calculateAmount(avgStr.toSafeDouble(), 0.0)
        } else {
            // The BigDecimal constructor throws on empty or non-numeric text, so this branch
            // depends on totalStr and avgStr holding numbers, as cal requires before it enables
            // the order.
            req.amount = BigDecimal(totalStr).toSafeInt()
            req.singleAvg = BigDecimal(avgStr).toSafeInt()
        }

        // The base class fillRequest completes the request according to type.
        fillRequest(req, type)

        return req
    }

    /**
     * Only the views are cleared. The string fields follow only if listeners are attached and
     * react to the new text.
     */
    override fun reset() {
        inputVariance.setText("")
        inputTotalAmount.setText("")
        inputAvgAmount.setText("")
        inputLimitPrice.setText("")
    }

    /**
     * cal is called directly, so the order button state is refreshed right after a total is filled
     * in from outside.
     */
    override fun setAmount(amount: Double) {
        inputTotalAmount.setText(formatAmount(amount))
        cal()
    }

    override fun saveDatas() {
        FuturesTradeDataProvider.strategy = StrategyMenu.Strategy.ICEBERG
        // Stores the views' current content, which can differ from the accepted string fields
        // after a rejected edit.
        FuturesTradeDataProvider.limitData = LimitData(inputVariance.getContent(), inputTotalAmount.getContent(),
                inputAvgAmount.getContent(), inputLimitPrice.getContent())
    }

    /**
     * The saved text is restored first, so with clear set to true the views end up empty, not
     * holding the saved values.
     */
    override fun synchronizeDatas(clear: Boolean) {
        inputVariance.setText(FuturesTradeDataProvider.limitData.variance)
        inputTotalAmount.setText(FuturesTradeDataProvider.limitData.totalAmount)
        inputAvgAmount.setText(FuturesTradeDataProvider.limitData.avgAmount)
        inputLimitPrice.setText(FuturesTradeDataProvider.limitData.limitPrice)

        if (clear) {
            reset()
        }
    }

    override fun removeOnChangeListener() {
        inputVariance.removeOnChangeListener()
        inputTotalAmount.removeOnChangeListener()
        inputAvgAmount.removeOnChangeListener()
        inputLimitPrice.removeOnChangeListener()
    }

    override fun addOnChangeListener() {
        // Variance is limited to 2 decimals and capped at 1. Typing 1.5 resets the text to "1" and
        // shows a toast, and varianceStr is not updated in that branch.
        inputVariance.setInputFilter(2)
        inputVariance.addOnChangeListener { content ->
            if (content.isNotEmpty() && content.toSafeDouble() > 1) {
                inputVariance.setText("1")
                toast(context.getString(R.string.futures_trade_edit_error_iceberg_price_variance, 1))
            } else {
                varianceStr = content
                cal()
            }
        }

        inputTotalAmount.addOnChangeListener { content ->
            if (!isAmountValid(content)) {
                inputTotalAmount.setText("$MAX_AMOUNT")
                return@addOnChangeListener
            }
            totalStr = content
            cal()
        }

        inputAvgAmount.addOnChangeListener { content ->
            val coinItem = mCoinItem
            // Range checks run only for contracts with non-empty text. With min 10 and max 500,
            // typing 5 only shows a toast and avgStr stays unchanged, while typing 800 resets the
            // text to "500".
            if (mUnit == 1 && coinItem != null && content.isNotEmpty()) {
                coinItem.let {
                    val maxValue = it.iceSingleAvgMaxAmount
                    val minValue = it.iceSingleAvgMinAmount
                    if (BigDecimal(content).toSafeLong() < minValue) {
                        toast(context.getString(R.string.futures_trade_edit_error_iceberg_avg_amount, minValue, maxValue))
                        return@addOnChangeListener
                    }
                    if (BigDecimal(content).toSafeLong() > maxValue) {
                        toast(context.getString(R.string.futures_trade_edit_error_iceberg_avg_amount, minValue, maxValue))
                        inputAvgAmount.setText(maxValue.toString())
                        return@addOnChangeListener
                    }
                }
            }
            avgStr = content
            cal()
        }

        // The price limit has no range check here. Any text is stored as it is, and cal rejects
        // empty or non-positive values.
        inputLimitPrice.addOnChangeListener { content ->
            priceStr = content
            cal()
        }
    }
}

/*
 * Runs the futures trigger-order form, whose inputs are a trigger price, an order price and an
 * amount. Change listeners copy each input's text into price_str, entrust_str or num_str and call
 * cal(), which relabels the amount and enables ordering only when all three values parse above
 * zero. sendOrder builds a TradePlanReq from those cached strings and posts it, keeping the order
 * button disabled until a response or failure arrives. saveDatas and synchronizeDatas copy the
 * three texts to and from FuturesTradeDataProvider.triggerData. init must run first because the
 * input views are lateinit.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradePlanRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.TriggerData
import java.math.BigDecimal

/**
 * @description: 计划委托
 */
class TriggerFuturesStrategy(context: Context) : AbsFuturesStrategy(context) {

    override fun getLayoutId(): Int = R.layout.view_trigger_futures_stategy

    private lateinit var input_trigger_price:FuturesInputView
    private lateinit var input_trigger_entrust_price:FuturesInputView
    private lateinit var input_number: FuturesInputView

    /**
     * Binds the three lateinit inputs; touching any of them before this throws
     * UninitializedPropertyAccessException.
     */
    override fun init() {
        super.init()
        input_trigger_price = find(R.id.input_trigger_price)
        input_trigger_entrust_price = find(R.id.input_trigger_entrust_price)
        input_number = find(R.id.input_number)
    }

    /**
     * Both price inputs get the same upper-cased currency label and the same decimal limit; the
     * amount input is configured separately in setAmountUnit.
     */
    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {
        input_trigger_price.setLabel(nativeCurrency.toUpperCase())
        input_trigger_entrust_price.setLabel(nativeCurrency.toUpperCase())
        input_trigger_price.setInputFilter(maxPriceDigit)
        input_trigger_entrust_price.setInputFilter(maxPriceDigit)
    }

    /** A tapped depth price becomes the order price. */
    override fun setPrice(price: Double) {
        // Without mCoinItem the tapped price is ignored; otherwise it is formatted to
        // maxPriceDigit decimals.
        mCoinItem?.let {
            input_trigger_entrust_price.setText(DecimalFormatter.format(it.maxPriceDigit, price))
        }
    }

    /**
     * Values line up with getLabels: trigger price, order price, amount. The amount takes a
     * symbolMark prefix for mUnit 0 and the contract-unit suffix for mUnit 1; any other mUnit
     * yields only two values.
     */
    override fun getValues(): ArrayList<String> {
        val values = ArrayList<String>()
        values.add("${mCoinItem?.nativeCurrencyMark}${price_str}")
        values.add("${mCoinItem?.nativeCurrencyMark}${entrust_str}")
        when (mUnit) {
            0 -> values.add("${mCoinItem?.symbolMark}${num_str}")
            1 -> values.add(num_str + context.getString(R.string.futures_available_cont))
        }
        return values
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(context.getString(R.string.futures_trigger_price),
                context.getString(R.string.futures_trigger_order_price),
                context.getString(R.string.futures_amount_prefix))
    }

    /**
     * Unit 0 labels the amount with the contract's base currency and limits decimals to its size
     * digit, doing nothing if mContract is null; unit 1 allows whole contract counts only.
     */
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> mContract?.run {
                input_number.setLabel(
                    FuturesContractHelper.getInstance().getLowerBaseCurrency(id)
                        .toUpperCase()
                )
                input_number.setInputFilter(FuturesContractHelper.getInstance().getSizeDigit(symbol))
            }
            1 -> {
                input_number.setLabel(context.getString(R.string.futures_available_cont))
                input_number.setInputFilter(0)
            }
        }
    }

    /**
     * Raw texts of the three inputs, written only by the listeners in addOnChangeListener and
     * empty until the first change.
     */
    private var price_str = ""
    private var entrust_str = ""
    private var num_str = ""

    private fun makeRequest(type: Int, price: Double): TradePlanRequest.TradePlanReq {
        val req = TradePlanRequest.TradePlanReq()
        req.model = model
        // For unit 1 the typed text is the contract count itself; otherwise the typed quantity
        // goes through calculateAmount with the order price, which falls back to 0.0 when
        // unparsable.
        req.amount = if (mUnit == 1) {
            BigDecimal(num_str).toSafeInt()
        } else {
            calculateAmount(num_str.toSafeDouble(), entrust_str.toDoubleOrNull() ?: 0.0)
        }
        req.triggerPrice = price_str.toDoubleOrNull() ?: 0.0
        // -1.0 means no explicit price, so the entrusted price is used
        req.price = if (price != -1.0) price else entrust_str.toDoubleOrNull() ?: 0.0
        fillRequest(req, type)

        return req
    }

    override fun sendOrder(type: Int, price: Double) {
        // Returns silently when any field is empty; positive values are enforced only through the
        // button state set in cal.
        if (isEmpty()) {
            return
        }
        val req = makeRequest(type, price)
        // Disabled for the request's duration; both callbacks re-enable it so a failure does not
        // leave ordering locked.
        mListener?.setOrderEnabled(false)
        ServiceFactory.createService(ApiService::class.java)
            .sendFuturesTradePlan(req)
            .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
                override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                    mListener?.setOrderEnabled(true)
                    // A null response only re-enables the button, without notifying
                    // onOrderResponse.
                    resp?.run {
                        mListener?.onOrderResponse(type, resp)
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

    private fun isEmpty() = num_str.isEmpty() || price_str.isEmpty() || entrust_str.isEmpty()

    override fun cal() {
        input_number.setLabel(getAmountLabel(entrust_str, num_str))
        mListener?.setOrderEnabled(judgeNoZero())
    }

    /**
     * Example: amount "0.5", trigger "100", order "0" gives false because the order price is not
     * above zero.
     */
    private fun judgeNoZero() = !isEmpty() && num_str.toSafeDouble() > 0 && price_str.toSafeDouble() > 0 && entrust_str.toSafeDouble() > 0

    override fun reset() {
        input_number.setText("")
        input_trigger_entrust_price.setText("")
        input_trigger_price.setText("")
    }

    override fun setAmount(amount: Double) {
        input_number.setText(formatAmount(amount))
    }

    /**
     * Restores the saved texts, and when clear is true reset() immediately empties them again.
     */
    override fun synchronizeDatas(clear: Boolean) {
        input_trigger_price.setText(FuturesTradeDataProvider.triggerData.triggerPrice)
        input_trigger_entrust_price.setText(FuturesTradeDataProvider.triggerData.entrustPrice)
        input_number.setText(FuturesTradeDataProvider.triggerData.amount)
        if (clear) {
            reset()
        }
    }

    /**
     * Marks TRIGGER as the active strategy and snapshots the texts in TriggerData's order of
     * trigger, order price, amount.
     */
    override fun saveDatas() {
        FuturesTradeDataProvider.strategy = StrategyMenu.Strategy.TRIGGER
        FuturesTradeDataProvider.triggerData =
            TriggerData(input_trigger_price.getContent(), input_trigger_entrust_price.getContent(), input_number.getContent())
    }

    override fun removeOnChangeListener() {
        input_trigger_price.removeOnChangeListener()
        input_trigger_entrust_price.removeOnChangeListener()
        input_number.removeOnChangeListener()
    }

    /**
     * Each listener stores its text before cal() so cal reads the current values.
     */
    override fun addOnChangeListener() {
        input_trigger_price.addOnChangeListener {
            price_str = it
            cal()
        }
        input_trigger_entrust_price.addOnChangeListener {
            entrust_str = it
            cal()
        }
        input_number.addOnChangeListener {
            // An invalid amount is replaced with MAX_AMOUNT, and num_str and cal are skipped for
            // this change.
            if (!isAmountValid(it)) {
                input_number.setText(MAX_AMOUNT.toString())
                return@addOnChangeListener
            }
            num_str = it
            cal()
        }
    }

}

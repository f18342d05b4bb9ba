/*
 * Drives a futures order form with a price field and an amount field. Change listeners copy the
 * typed text into priceStr and numberStr, and cal enables or disables ordering from those values.
 * sendOrder builds a limit trade request from them and submits it. init must run before any other
 * method that touches inputPrice or inputNumber, because those views are bound there. saveDatas
 * stores the form in FuturesTradeDataProvider and synchronizeDatas reads it back, while
 * currentStatus supplies the sub-type recorded on save and on each request.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.AdvancedLimitData
import java.math.BigDecimal

class FOKFuturesStrategy(context: Context) : AbsFuturesStrategy(context) {

    private var priceStr = ""
    private var numberStr = ""
    /**
     * Returns 0 until setCurrentStatus replaces it. It is called at use time in saveDatas and
     * makeRequest, so each call sees the caller's current value.
     */
    private var currentStatus: () -> Int = { 0 }
    private lateinit var inputPrice: FuturesInputView
    private lateinit var inputNumber: FuturesInputView

    fun setCurrentStatus(getCurrentStatus: () -> Int) {
        this.currentStatus = getCurrentStatus
    }

    override fun init() {
        super.init()
        inputPrice = find(R.id.input_price)
        inputNumber = find(R.id.input_number)
    }

    override fun removeOnChangeListener() {
        inputPrice.removeOnChangeListener()
        inputNumber.removeOnChangeListener()
    }

    override fun reset() {
        inputPrice.setText("")
        inputNumber.setText("")
    }

    override fun setAmount(amount: Double) {
        inputNumber.setText(formatAmount(amount))
    }

    override fun setLastPrice(lastPrice: Double) {
        super.setLastPrice(lastPrice)
        // Prefills only while the user has typed no price and the field is unfocused. The value is
        // lastPrice times the USD/CNY rate, formatted to maxPriceDigit, so a last price of 10.0 at
        // a rate of 7.0 becomes 70.0 before formatting.
        if (priceStr.isEmpty() && !inputPrice.isFocus() && mCoinItem != null) {
            inputPrice.setText(DecimalFormatter.format(mCoinItem!!.maxPriceDigit,
                lastPrice.times(ExchangeRateStore.getUsdCnyRate())))
        }
    }

    override fun setPrice(price: Double) {
        // Does nothing when mCoinItem is null. Unlike setLastPrice, the price is written without
        // any rate conversion.
        mCoinItem?.let {
            inputPrice.setText(DecimalFormatter.format(mCoinItem!!.maxPriceDigit,
                price))
            cal()
        }
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(context.getString(R.string.futures_price_prefix),
            context.getString(R.string.futures_amount_prefix))

    }

    override fun getLayoutId(): Int {
        return R.layout.view_fok_futures_stategy
    }

    override fun saveDatas() {
        FuturesTradeDataProvider.advanceSubStrategy = currentStatus()
        FuturesTradeDataProvider.strategy = StrategyMenu.Strategy.ADVANCE
        FuturesTradeDataProvider.advancedLimitData = AdvancedLimitData(inputPrice.getContent(), inputNumber.getContent())
    }

    override fun addOnChangeListener() {
        inputPrice.addOnChangeListener {
            priceStr = it
            cal()
        }

        inputNumber.addOnChangeListener {
            // An amount rejected by isAmountValid is overwritten with MAX_AMOUNT. numberStr is
            // assigned and cal is run only when the check passes.
            if (!isAmountValid(it)) {
                inputNumber.setText(MAX_AMOUNT.toString())
            } else {
                numberStr = it
                cal()
            }
        }
    }

    override fun synchronizeDatas(clear: Boolean) {
        inputPrice.setText(FuturesTradeDataProvider.advancedLimitData.price)
        inputNumber.setText(FuturesTradeDataProvider.advancedLimitData.amount)
        // Saved values are written first, so passing clear blanks both fields and discards what
        // was just restored.
        if (clear) {
            reset()
        }
    }

    // unit 1: amount in contracts, unit 0: amount in coin
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            1 -> {
                inputNumber.setLabel(context.getString(R.string.futures_available_cont))
                inputNumber.setInputFilter(0)
            }
            0 -> {
                // Coin units need mContract for the currency label and the size digits. Without
                // it, the label and filter stay as they were, though cal still runs.
                mContract?.let {
                    inputNumber.setLabel(FuturesContractHelper.getInstance().getLowerBaseCurrency(it.id).toUpperCase())
                    inputNumber.setInputFilter(FuturesContractHelper.getInstance().getSizeDigit(it.symbol))
                }
            }
        }
        cal()
    }

    override fun getValues(): ArrayList<String> {
        return ArrayList<String>().apply {
            add(mCoinItem?.nativeCurrencyMark + priceStr)
            // An mUnit other than 0 or 1 adds no amount entry, leaving only the price in the list.
            when (mUnit) {
                1 -> {
                    add(numberStr + context.getString(R.string.futures_available_cont))
                }
                0 -> {
                    add(mCoinItem?.symbolMark + numberStr)
                }
            }
        }
    }

    override fun sendOrder(type: Int, price: Double) {
        // An empty amount only shows a toast and sends nothing.
        if (numberStr.isEmpty()) {
            context?.getString(R.string.input_otc_number)?.let {
                toast(it)
            }
            return
        }
        val request: FuturesTradeRequest.FutureTradeLimitReq = makeRequest(type, price)
        request.model = model
        // Ordering stays disabled while the request is in flight and is re-enabled in both
        // onResponse and onFail.
        mListener?.setOrderEnabled(false)
        ServiceFactory.createService(ApiService::class.java).sendFuturesLimitTrade(request)
            .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
                override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                    mListener?.setOrderEnabled(true)
                    resp?.let { mListener?.onOrderResponse(type, resp) }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    mListener?.setOrderEnabled(true)
                    ex.printStackTrace()
                    return false
                }
            })
    }

    override fun cal() {
        inputNumber.setLabel(getAmountLabel(priceStr, numberStr))
        // Both values must parse to positive numbers, and empty or unparsable text counts as 0.
        // For example, price "0.5" with amount "" disables ordering.
        if ((priceStr.toDoubleOrNull() ?: 0.0) > 0 && (numberStr.toDoubleOrNull()
                ?: 0.0) > 0) {
            mListener?.setOrderEnabled(true)
        } else {
            mListener?.setOrderEnabled(false)
        }
    }

    private fun makeRequest(type: Int, price: Double): FuturesTradeRequest.FutureTradeLimitReq {
        val request: FuturesTradeRequest.FutureTradeLimitReq = FuturesTradeRequest.FutureTradeLimitReq()
        // a price of -1.0 means the entered price is used
        if (price != -1.0) {
            request.price = price
        } else {
            request.price = priceStr.toDoubleOrNull() ?: 0.0
        }
        // In contract units numberStr is sent as a whole number of contracts. Otherwise the coin
        // amount is converted by calculateAmount using the typed price, even when a price argument
        // other than -1.0 was passed in.
        if (mUnit == 1) {
            request.amount = BigSafeDecimal.toSafeInt(BigDecimal(numberStr))
        } else {
            request.amount = calculateAmount(BigSafeDecimal.toSafeDouble(BigDecimal(numberStr)),
                priceStr.toDoubleOrNull() ?: 0.0)
        }
        request.model = model
        request.advancedOrderType = currentStatus()
        // fillRequest receives the order type after price, amount, model and advancedOrderType are
        // set.
        fillRequest(request, type)
        return request
    }

    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {
        // The label and the allowed decimal digits both come from the caller's arguments.
        inputPrice.setLabel(nativeCurrency.toUpperCase())
        inputPrice.setInputFilter(maxPriceDigit)
    }
}

/*
 * Runs the trailing-stop order form for futures, with inputs for the trigger price, the callback
 * rate and the amount. Each input's change listener copies its text into priceStr, rateStr or
 * numStr and then calls cal, which enables or disables the order button. sendOrder builds a
 * TradeTrackReq from those strings and posts it. saveDatas and synchronizeDatas copy the inputs'
 * text to and from FuturesTradeDataProvider's shared icebergData. init must run before any other
 * method, because it binds the lateinit inputs.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeTrackRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.swap.trade.IcebergData

class TrailFuturesStrategy : AbsFuturesStrategy {

    private lateinit var trailPriceInput: FuturesInputView
    private lateinit var trailRateInput: FuturesInputView
    private lateinit var numberInput: FuturesInputView

    private var priceStr = ""
    private var rateStr = ""
    private var numStr = ""

    constructor(context: Context) : super(context)

    override fun init() {
        super.init()
        trailPriceInput = find(R.id.input_trail_price)
        trailRateInput = find(R.id.input_trail_rate)
        numberInput = find(R.id.input_number)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_trail_futures_stategy
    }

    /**
     * Labels the trigger price with the upper-cased currency and limits its decimals to
     * maxPriceDigit.
     */
    override fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int) {
        trailPriceInput.setLabel(nativeCurrency.toUpperCase())
        trailPriceInput.setInputFilter(maxPriceDigit)
    }

    /** A tapped depth price becomes the trigger price. */
    override fun setPrice(price: Double) {
        // Does nothing while mCoinItem is null; otherwise the price is written with the coin's
        // maxPriceDigit decimals.
        mCoinItem?.let {
            trailPriceInput.setText(DecimalFormatter.format(it.maxPriceDigit, price))
        }
    }

    override fun getValues(): ArrayList<String> {
        val values = ArrayList<String>()
        // The price gets the currency mark as a prefix and the rate gets a "%" suffix. For mUnit 0
        // the amount gets the symbol mark as a prefix, and for 1 it gets the contracts suffix; any
        // other unit adds no third entry, so the list is then shorter than the three labels.
        values.add("${mCoinItem?.nativeCurrencyMark}${priceStr}")
        values.add(rateStr + "%")
        when (mUnit) {
            0 -> values.add("${mCoinItem?.symbolMark}${numStr}")
            1 -> values.add(numStr + context.getString(R.string.futures_available_cont))
        }
        return values
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
            context.getString(R.string.futures_trail_trigger_price),
            context.getString(R.string.futures_trail_callback_rate),
            context.getString(R.string.futures_amount_prefix)
        )
    }

    override fun cal() {
        // Each of the three strings must be non-empty and parse above zero, so an entry such as
        // "0.0" keeps the order button disabled.
        if (numStr.length > 0 && priceStr.length > 0 && rateStr.length > 0 && BigSafeDecimal.toSafeDouble(numStr) > 0 && BigSafeDecimal.toSafeDouble(priceStr) > 0 && BigSafeDecimal.toSafeDouble(rateStr) > 0) {
            mListener?.setOrderEnabled(true)
        } else {
            mListener?.setOrderEnabled(false)
        }
    }

    override fun setAmountUnit(unit: Int) {
        // Unit 0 takes its label and size digits from the current contract and skips both while
        // mContract is null; unit 1 counts whole contracts with zero decimals.
        when (unit) {
            0 -> {
                if (mContract != null) {
                    numberInput.setLabel(
                        FuturesContractHelper.getInstance().getLowerBaseCurrency(mContract!!.id)
                            .toUpperCase()
                    )
                    numberInput.setInputFilter(
                        FuturesContractHelper.getInstance().getSizeDigit(mContract!!.symbol)
                    )
                }
            }
            1 -> {
                numberInput.setLabel(context.getString(R.string.futures_available_cont))
                numberInput.setInputFilter(0)
            }
        }
    }

    override fun sendOrder(type: Int, price: Double) {
        val req = makeRequest(type)
        // The button stays disabled until the request either responds or fails; both callbacks
        // turn it back on.
        mListener?.setOrderEnabled(false)
        ServiceFactory.createService(ApiService::class.java).sendFuturesTradeTrack(req)
            .subscribe(object :
                HttpCallback<BaseResp<BaseFuturesTradeRes>>(this@TrailFuturesStrategy) {
                override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                    mListener?.setOrderEnabled(true)
                    // A null response only re-enables the button and is not passed to the
                    // listener.
                    if (resp != null) {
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

    private fun makeRequest(type: Int): TradeTrackRequest.TradeTrackReq {
        val req = TradeTrackRequest.TradeTrackReq()
        req.model = model
        req.price = BigSafeDecimal.toSafeDouble(priceStr)
        req.amount = calculateAmount(BigSafeDecimal.toSafeDouble(numStr), 0.0)
        // The rate is entered as a percentage and sent as a fraction; for example, "2.5" becomes
        // 0.025.
        req.range = (BigSafeDecimal.toSafeDouble(rateStr) / 100)
        fillRequest(req, type)
        return req
    }

    override fun reset() {
        trailPriceInput.setText("")
        trailRateInput.setText("")
        numberInput.setText("")
    }

    override fun setAmount(amount: Double) {
        numberInput.setText(formatAmount(amount))
    }


    override fun saveDatas() {
        FuturesTradeDataProvider.strategy = StrategyMenu.Strategy.TRAIL
        val trailPriceInputStr = trailPriceInput.getContent()
        val trailRateInputStr = trailRateInput.getContent()
        val numberInputStr =numberInput.getContent()
        // IcebergData takes its arguments in the order price, amount, rate, which matches the
        // fields that synchronizeDatas reads back.
        FuturesTradeDataProvider.icebergData =
                IcebergData(
                    trailPriceInputStr,
                    numberInputStr,
                    trailRateInputStr
                )
    }

    override fun removeOnChangeListener() {
        trailPriceInput.removeOnChangeListener()
        trailRateInput.removeOnChangeListener()
        numberInput.removeOnChangeListener()
    }

    /**
     * Restores the saved text first; when clear is true, reset then blanks all three inputs.
     */
    override fun synchronizeDatas(clear: Boolean) {
        trailPriceInput.setText(FuturesTradeDataProvider.icebergData.price)
        trailRateInput.setText(FuturesTradeDataProvider.icebergData.rate)
        numberInput.setText(FuturesTradeDataProvider.icebergData.amount)
        if (clear)
            reset()
    }

    override fun addOnChangeListener() {
        trailPriceInput.addOnChangeListener {
            priceStr = it
            cal()
        }

        // callback rate is capped at 5
        trailRateInput.addOnChangeListener {
            // The text is compared with 5.0, so "5" is accepted while "7" is replaced by "5" and a
            // toast is shown. In that branch rateStr and cal are left alone.
            if (it.length > 0 && BigSafeDecimal.toSafeDouble(it) > 5.toLong()) {
                trailRateInput.setText("5")
                toast(
                    context.getString(
                        R.string.futures_trade_edit_error_trail_callback_rate,
                        5
                    )
                )
            } else {
                rateStr = it
                cal()
            }
        }
        numberInput.addOnChangeListener {
            // An amount that fails isAmountValid is replaced with MAX_AMOUNT's text, and numStr is
            // not updated in that branch.
            if (!isAmountValid(it))
                numberInput.setText(MAX_AMOUNT.toString())
            else {
                numStr = it
                cal()
            }
        }

        // Limits the callback rate to one decimal place.
        trailRateInput.setInputFilter(1)
    }

}

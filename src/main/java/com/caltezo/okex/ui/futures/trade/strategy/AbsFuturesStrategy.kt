package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.FuturesDepthUtils

/**
 * The input part of one order type of the futures trade form (limit, advanced limit, trigger,
 * trail, iceberg, TWAP). The form (FuturesTradeHeaderView) puts the view in its strategy area,
 * calls init once, hands in the contract, its coin, the amount unit and the margin model, and
 * asks it to send orders of type 1-4 (open long, open short, close long, close short). Amounts
 * are entered in contracts (unit 1) or in coin (unit 0) and always sent in contracts.
 */
abstract class AbsFuturesStrategy(context: Context) : LinearLayout(context) {

    companion object {
        /** The largest amount a field takes; a larger entry is replaced by it. */
        const val MAX_AMOUNT = 1000000
    }

    /** How a strategy reports to the form. */
    interface OnStrategyListener {
        /** Whether the form's order buttons may be pressed. */
        fun setOrderEnabled(enabled: Boolean)

        fun onOrderResponse(type: Int, resp: BaseResp<BaseFuturesTradeRes>)
    }

    var mListener: OnStrategyListener? = null
    var mContract: Contract? = null
    var mCoinItem: FuturesCoinItem? = null
    /** 1: amounts in contracts, 0: in coin. */
    var mUnit: Int = 1
    /** The margin (liquidation) model the orders are placed under. */
    var model: String = ""
    /** The last trade price, in USD. */
    protected var mLastPrice: Double = 0.0

    abstract fun getLayoutId(): Int

    /** The titles of the values the order confirm dialog shows, in the order of getValues. */
    abstract fun getLabels(): ArrayList<String>

    abstract fun getValues(): ArrayList<String>

    /** Keeps the entered text in FuturesTradeDataProvider. */
    abstract fun saveDatas()

    /** Shows the text FuturesTradeDataProvider keeps; clear empties the fields afterwards. */
    abstract fun synchronizeDatas(clear: Boolean)

    abstract fun addOnChangeListener()

    abstract fun removeOnChangeListener()

    abstract fun reset()

    /** Fills the amount with a number of contracts, shown in the current unit. */
    abstract fun setAmount(amount: Double)

    abstract fun setAmountUnit(unit: Int)

    /** Fills the order price, e.g. with a price of the depth the user tapped. */
    abstract fun setPrice(price: Double)

    /** Sends an order of type 1-4; price -1.0 takes the entered price. */
    abstract fun sendOrder(type: Int, price: Double)

    abstract fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int)

    /** Checks the fields and enables or disables ordering. */
    abstract fun cal()

    /** Puts the layout in place; subclasses look their fields up after this. */
    open fun init() {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, getLayoutId(), this)
    }

    open fun setLastPrice(lastPrice: Double) {
        mLastPrice = lastPrice
    }

    /** An amount field takes at most MAX_AMOUNT. */
    fun isAmountValid(text: String): Boolean {
        return text.isEmpty() || text.toSafeDouble() <= MAX_AMOUNT
    }

    /** contracts in the current unit: whole contracts, or their coin value at the last price. */
    fun formatAmount(contracts: Double): String {
        return if (mUnit == 1) {
            contracts.toLong().toString()
        } else {
            limitFmt(getSizeDigit(), FuturesDepthUtils.proportionalValue(getUnitAmount(), contracts, mLastPrice))
        }
    }

    /**
     * The label of the amount field: "Cont" for contracts; for coin the coin's name, with the
     * contracts the amount makes at price once both are entered.
     */
    fun getAmountLabel(price: String, amount: String): String {
        if (mUnit == 1) {
            return context.getString(R.string.futures_available_cont)
        }
        val coin = mContract?.let { FuturesContractHelper.getInstance().getLowerBaseCurrency(it.id).toUpperCase() } ?: ""
        val contracts = calculateAmount(amount.toSafeDouble(), price.toSafeDouble())
        return if (amount.toSafeDouble() > 0 && contracts > 0) {
            context.getString(R.string.futures_amount_label_contracts, coin, contracts)
        } else {
            coin
        }
    }

    /**
     * The contracts an entered amount makes. In coin, price is the order price in the valuation
     * currency; 0 takes the last price.
     */
    fun calculateAmount(amount: Double, price: Double): Int {
        if (mUnit == 1) {
            return amount.toInt()
        }
        val usdPrice = if (price > 0) price / ExchangeRateStore.getUsdCnyRate() else mLastPrice
        val unitAmount = getUnitAmount()
        if (usdPrice <= 0 || unitAmount <= 0) {
            return 0
        }
        return (amount * usdPrice / unitAmount).toInt()
    }

    /** The contract, the order type and the valuation currency of every order. */
    fun fillRequest(req: BaseFuturesTradeReq, type: Int) {
        mContract?.let {
            req.symbol = it.symbol
            req.contractId = it.id
        }
        req.type = type
        req.nativeCurrency = FuturesSettings.getValuationCurrencySymbol().toLowerCase()
    }

    private fun getUnitAmount(): Double {
        val coin = mCoinItem
        if (coin != null && coin.unitAmount > 0) {
            return coin.unitAmount
        }
        return mContract?.let { FuturesContractHelper.getInstance().getUnitAmountBySymbol(it.symbol) } ?: 0.0
    }

    private fun getSizeDigit(): Int {
        return mContract?.let { FuturesContractHelper.getInstance().getSizeDigit(it.symbol) } ?: 0
    }
}

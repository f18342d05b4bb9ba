package com.caltezo.okex.ui.swap.trade.strategy

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.manager.getCoinByContract
import com.caltezo.okex.ui.swap.manager.getContractByCoin
import com.caltezo.rxutils.SubHelper

/**
 * An order entry of the swap trade form: it inflates its layout, keeps the contract, the amount
 * unit and the last price it works with, builds the order request and sends it, and reports to
 * its listener whether an order can be placed and what the server answered.
 *
 * Prices are typed in the valuation currency and sent in USD; amounts are typed in contracts
 * (unit 1) or coin (unit 0) and sent in contracts.
 */
abstract class AbstractFuturesStrategy(context: Context) : FrameLayout(context) {

    interface OnStrategyListener {
        fun setConfirmEnabled(enabled: Boolean)

        /**
         * type is the order's direction, price the order's price in the valuation currency.
         */
        fun onOrderResult(type: Int, resp: BaseResp<SwapBaseFuturesTradeRes>, price: Double)
    }

    var mListener: OnStrategyListener? = null

    /**
     * The contract ordered; null until the form gets one.
     */
    var mContract: SwapFuturesCoinListResp.SwapContractItem? = null
        private set

    /**
     * 1 amounts in contracts, 0 in coin.
     */
    var mUnit: Int = 1
        private set

    /**
     * The last traded price in USD.
     */
    var mLastPrice: Double = 0.0
        private set

    /**
     * The mark of the valuation currency prices are shown with, e.g. "$".
     */
    var mNativeCurrencyMark: String = ""

    /**
     * The USD value of one contract.
     */
    val unitAmount: Double
        get() = mContract?.unitAmount ?: 0.0

    abstract fun getLayoutId(): Int

    abstract fun setPrice(price: Double)

    abstract fun setAmount(amount: Double)

    abstract fun setNativeCurrency(nativeCurrency: String, maxPriceDigit: Int)

    abstract fun setAmountUnit(type: Int)

    /**
     * Enables the order buttons when the inputs allow an order.
     */
    abstract fun updateConfirmEnabled()

    /**
     * price -1.0 sends the typed price; confirm 1 sends an order confirmed past the price limit.
     */
    abstract fun sendOrder(type: Int, price: Double, confirm: Int)

    /**
     * The labels and the values of the order's fields, for the confirmation.
     */
    abstract fun getLabels(): ArrayList<String>

    abstract fun getValues(): ArrayList<String>

    abstract fun clearInputs()

    /**
     * Keeps the inputs, so they are shown again when the form comes back.
     */
    abstract fun goToConfirm()

    abstract fun addInputListeners()

    /**
     * The inputs stop reporting their changes.
     */
    abstract fun reset()

    abstract fun restoreSavedDatas(isClearAmountText: Boolean)

    /**
     * Inflates the layout; subclasses then look up their views.
     */
    open fun initViews() {
        removeAllViews()
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    /**
     * Shows the order entry for a contract in the amount unit given.
     */
    fun bindContract(contract: SwapFuturesCoinListResp.SwapContractItem, unit: Int) {
        mContract = contract
        mUnit = unit
        setAmountUnit(unit)
    }

    open fun setLastPrice(price: Double) {
        mLastPrice = price
    }

    /**
     * The label of the amount field: its unit, and what the amount comes to in the other unit at
     * the typed price (or the last price).
     */
    fun buildLabel(priceStr: String, amountStr: String): String {
        val contract = mContract ?: return ""
        val coin = SwapContractHelper.getInstance().getCoinName(contract.contract).toUpperCase()
        val contractsText = context.getString(R.string.futures_available_cont)
        val amount = amountStr.toDoubleOrNull() ?: 0.0
        var usdPrice = (priceStr.toDoubleOrNull() ?: 0.0) / UsdRateProvider.getUsdRate()
        if (usdPrice <= 0) usdPrice = mLastPrice
        if (amount <= 0 || usdPrice <= 0) {
            return if (mUnit == 1) contractsText else coin
        }
        return if (mUnit == 1) {
            val coins = getCoinByContract(unitAmount, amount, usdPrice)
            "$contractsText ≈${DecimalFormatter.format(SwapContractHelper.getInstance().getItemSizePrecision(contract), coins)}$coin"
        } else {
            "$coin ≈${getContractByCoin(amount, usdPrice, unitAmount)}$contractsText"
        }
    }

    /**
     * Fills in the contract and the direction: type 1 opens long, 2 opens short, 3 closes long, 4
     * closes short. A limit order placed from the app.
     */
    fun applyOrderType(req: SwapFuturesTradeRequest.SwapFutureTradeLimitReq, type: Int) {
        req.contract = mContract?.contract
        req.direction = type
        req.match = 0
        req.source = 1
    }

    /**
     * An amount as the amount field shows it: whole contracts, or coin at the contract's precision.
     */
    fun formatAmount(amount: Double): String {
        return if (mUnit == 1) {
            amount.toLong().toString()
        } else {
            DecimalFormatter.format(SwapContractHelper.getInstance().getItemSizePrecision(mContract), amount)
        }
    }

    /**
     * Empty text, or a number not above MAX_AMOUNT.
     */
    fun isValidAmount(amount: String): Boolean {
        if (amount.isEmpty()) return true
        val value = amount.toDoubleOrNull() ?: return amount == "."
        return value <= MAX_AMOUNT
    }

    override fun onDetachedFromWindow() {
        // The order requests are held under this view; a reply after it is gone is dropped.
        SubHelper.unsubscribe(this)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * The largest amount one order can carry.
         */
        const val MAX_AMOUNT = 1000000
    }
}

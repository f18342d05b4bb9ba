package com.caltezo.okex.ui.swap.position

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.limitFmtFloor
import com.caltezo.core.util.SpUtils
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.swap.manager.getCoinByContract
import com.caltezo.okex.ui.swap.manager.getContractByCoin

/**
 * Bottom sheet closing one swap position at a limit price. The price is typed in the settlement
 * currency (USD, or the valuation currency at its rate) and the amount in contracts or in coin, as
 * the amount unit setting says; the listener gets the price in USD and the amount in contracts.
 */
class SwapClosePositionDialog : BaseDialogFragment() {

    interface OnLimitCloseListener {
        /**
         * conform 1 sends a close whose price was confirmed past the price limit.
         */
        fun onLimitClose(swapPositionBean: SwapPositionBean, price: Double, amount: Int, conform: Int)
    }

    private var position: SwapPositionBean? = null
    private var listener: OnLimitCloseListener? = null

    private lateinit var priceEdit: EditText
    private lateinit var amountEdit: EditText
    private lateinit var limitButton: TextView

    /**
     * Must be set before the dialog is shown.
     */
    fun setPosition(position: SwapPositionBean) {
        this.position = position
    }

    fun setListener(listener: OnLimitCloseListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bean = position
        // Recreated from saved state: the position is gone, so nothing is built and onResume
        // closes the dialog.
        if (savedInstanceState != null || bean == null) return null
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
        val view = inflater.inflate(R.layout.dialog_swap_close_position, container, false)
        bindViews(view, bean)
        return view
    }

    override fun onResume() {
        super.onResume()
        if (view == null) {
            dismissAllowingStateLoss()
        }
    }

    private fun bindViews(view: View, bean: SwapPositionBean) {
        priceEdit = view.findViewById(R.id.price_edit)
        amountEdit = view.findViewById(R.id.amount_edit)
        limitButton = view.findViewById(R.id.close_limit)
        val priceUnit: TextView = view.findViewById(R.id.price_unit)
        val amountUnit: TextView = view.findViewById(R.id.amount_unit)
        val available: TextView = view.findViewById(R.id.available_message)
        val title: TextView = view.findViewById(R.id.title)

        title.text = bean.contractName
        // A long position is closed by selling (red), a short one by buying (green).
        limitButton.setBackgroundResource(if (bean.side == 1) R.drawable.futures_trade_open_short else R.drawable.futures_trade_open_long)

        val priceDigits = SwapCoinsManager.queryMaxPriceDigitsWithContract(bean.contract)
        priceUnit.text = SwapSettings.getSettlementCurrency().toUpperCase()
        priceEdit.setText(limitFmtFloor(priceDigits, toSettlementPrice(bean.lastPrice)))
        SpUtils.attachDecimalWatcher(priceEdit, priceDigits)

        if (isContractUnit()) {
            amountUnit.setText(R.string.futures_available_cont)
            amountEdit.inputType = InputType.TYPE_CLASS_NUMBER
            amountEdit.setText(bean.availableNum.toString())
            available.text = getString(R.string.swap_close_available, "${bean.availableNum} ${getString(R.string.futures_available_cont)}")
        } else {
            val sizeDigits = SwapCoinsManager.queryMaxSizeDigitWithContract(bean.contract)
            val coins = limitFmtFloor(sizeDigits, getCoinByContract(bean.unitAmount, bean.availableNum.toDouble(), bean.lastPrice))
            amountUnit.text = bean.coinName
            amountEdit.setText(coins)
            SpUtils.attachDecimalWatcher(amountEdit, sizeDigits)
            available.text = getString(R.string.swap_close_available, "$coins ${bean.coinName}")
        }
        priceEdit.setSelection(priceEdit.text.length)
        amountEdit.setSelection(amountEdit.text.length)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                limitButton.isEnabled = readPrice() > 0 && readAmount(bean) > 0
            }
        }
        priceEdit.addTextChangedListener(watcher)
        amountEdit.addTextChangedListener(watcher)
        limitButton.isEnabled = readPrice() > 0 && readAmount(bean) > 0

        limitButton.setOnClickListener {
            val price = readPrice()
            val amount = readAmount(bean)
            if (price > 0 && amount > 0) {
                listener?.onLimitClose(bean, toUsdPrice(price), amount, 0)
                dismiss()
            }
        }
    }

    private fun isContractUnit() = SwapSettings.getSwapAmount(activity) == 1

    private fun readPrice(): Double = priceEdit.text.toString().toDoubleOrNull() ?: 0.0

    /**
     * The amount in contracts, at most what the position can close; a coin amount is turned into
     * contracts at the typed price.
     */
    private fun readAmount(bean: SwapPositionBean): Int {
        val typed = amountEdit.text.toString().toDoubleOrNull() ?: 0.0
        val contracts = if (isContractUnit()) {
            typed.toInt()
        } else {
            getContractByCoin(typed, toUsdPrice(readPrice()), bean.unitAmount)
        }
        return Math.min(contracts, bean.availableNum)
    }

    /**
     * Prices shown in a valuation currency other than USD are the USD price at its rate.
     */
    private fun toSettlementPrice(usdPrice: Double): Double =
            if (SwapSettings.getSettlementMode() != 0) usdPrice * SwapSettings.getMinTradeAmount() else usdPrice

    private fun toUsdPrice(price: Double): Double {
        val rate = SwapSettings.getMinTradeAmount()
        return if (SwapSettings.getSettlementMode() != 0 && rate > 0) price / rate else price
    }
}

/*
 * Calculates margin, profit, return rate and maker/taker fees for a futures position from an open
 * price, a close price, an amount, a leverage and a long/short direction. Three text watchers
 * parse the inputs into fields and call checkValidity, which enables the OK button only when all
 * three are positive. calculate then reads those fields, together with unitAmount, leverRate and
 * the fees that loadCalculatorInfo fetches asynchronously, and fills the result views. Leverage
 * comes first from the first entry of the fetched list, and later from
 * FuturesLeverRateSelectActivity through onActivityResult.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.futures.calculator.CalculatorManager
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.util.AutoCommand
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.utils.debug.RDebug

class CalculatorRPLFragment : CalculatorBaseFragment() {
    override val layoutId: Int = R.layout.view_futures_calculator_rpl

    private val btnOk: Button by bindView(R.id.btn_ok)
    private val amountInput: OEdit by bindView(R.id.amount)
    private val margin: TextView by bindView(R.id.margin)
    private val openPriceInput: OEdit by bindView(R.id.open_price)
    private val profit: TextView by bindView(R.id.net_profit)
    private val closePriceInput: OEdit by bindView(R.id.close_price)
    private val resultLayout: LinearLayout by bindView(R.id.ll_result)
    private val amountSuffix: TextView by bindView(R.id.amount_suffix)
    private val marginUnite: TextView by bindView(R.id.tv_margin_unite)
    private val profitOrLoss: TextView by bindView(R.id.profit_or_loss)
    private val tvLeverage: TextView by bindView(R.id.tv_leverage_value)
    private val makerCountable: TextView by bindView(R.id.maker_countable)
    private val takerCountable: TextView by bindView(R.id.taker_countable)
    private val openTypeLong: OTabItem by bindView(R.id.tv_open_type_long)
    private val openPriceSuffix: TextView by bindView(R.id.open_price_suffix)
    private val openTypeShort: OTabItem by bindView(R.id.tv_open_type_short)
    private val closePriceSuffix: TextView by bindView(R.id.close_price_suffix)
    private val makerCountableUnite: TextView by bindView(R.id.maker_countable_unite)
    private val takerCountableUnite: TextView by bindView(R.id.taker_countable_unite)
    private val profitOrLossUnite: TextView by bindView(R.id.tv_profit_or_loss_unite)
    private val openTypeGroup: OTabRelativeLayout by bindView(R.id.rl_open_type)

    /**
     * Becomes true on the first non-null response while the fragment is added, and nothing here
     * resets it; until then calculate shows "--" for fees and requests the data again.
     */
    private var isLoadFees: Boolean = false
    /**
     * Index from openTypeGroup: 0 computes a long position, 1 a short, and any other value yields
     * zero profit.
     */
    private var direction = 0
    private var openPrice: Double = BigSafeDecimal.toSafeDouble(0)
    private var closePrice: Double = BigSafeDecimal.toSafeDouble(0)
    private var amount: Double = 0.toDouble()
    /**
     * Value of one contract in price units; it replaces the default of 100 only if
     * FuturesContractHelper reports a non-zero value.
     */
    private var unitAmount = 100.0
    private var takerFees: Double = 0.toDouble()
    private var makerFees: Double = 0.toDouble()
    /**
     * Filled by loadCalculatorInfo; while it is empty, tapping the leverage label reloads instead
     * of opening the selector.
     */
    private val leverRates = ArrayList<Int>()
    /**
     * Stays 10 until the response's first rate or a selector result replaces it; 0 makes margin
     * and return rate 0.
     */
    private var leverRate = 10
    private var symbol: String = "BTC"

    /**
     * Text that fails to parse stores 0, so checkValidity disables the button instead of leaving a
     * stale price.
     */
    private val openPriceWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            openPrice = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            // Unless the valuation currency is dollars, the entered price is divided by usdCnyRate
            // before it is stored, so every formula sees prices in the same unit.
            if (FuturesSettings.getCurrentCurrencyId() != 0) openPrice /= ExchangeRateStore.getUsdCnyRate()
            checkValidity()
        }
    }

    private val closePriceWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            closePrice = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            if (FuturesSettings.getCurrentCurrencyId() != 0) closePrice /= ExchangeRateStore.getUsdCnyRate()
            checkValidity()
        }
    }

    private val amountWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            // Unit type 1 limits the amount field to whole numbers; this is reapplied on every
            // edit.
            if (FuturesSettings.getContractUnitType(activity) == 1) {
                amountInput.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            amount = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            checkValidity()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Both `!!` throw unless the fragment was built with a "symbol" argument, as newInstance
        // does.
        symbol = arguments!!.getString("symbol")!!

        //设置初始方向，做多
        openTypeLong.setSelected(true)

        //自动调整两个OItem的宽度
        val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first so the widths are set only once, after tvLeverage
                // has a measured width.
                tvLeverage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParamsLong = openTypeLong.layoutParams
                val layoutParamsShort = openTypeShort.layoutParams
                // Each tab gets 9/20 of the leverage label's width; for a 400 px label both become
                // 180 px.
                layoutParamsLong.width = BigSafeDecimal.toSafeInt(tvLeverage.width * 9.0 / 20)
                layoutParamsShort.width = BigSafeDecimal.toSafeInt(tvLeverage.width * 9.0 / 20)
                openTypeLong.setLayoutParams(layoutParamsLong)
                openTypeShort.setLayoutParams(layoutParamsShort)
            }
        }
        tvLeverage.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        //输入框注册监听，用于各项输入框值变化时候改变结果
        openPriceInput.addTextChangedListener(openPriceWatcher)
        closePriceInput.addTextChangedListener(closePriceWatcher)
        amountInput.addTextChangedListener(amountWatcher)


        //开仓方向改变时，更新结果，静态更新即可
        openTypeGroup.setOnSelectedIndexChangedListener { position ->
            direction = position
            calculate()
        }

        if (FuturesContractHelper.getInstance().unitAmount != 0.0)
            unitAmount = FuturesContractHelper.getInstance().unitAmount

        // The symbol suffix goes only on unit type 0, where the amount is entered in coin rather
        // than in contracts.
        if (FuturesSettings.getContractUnitType(activity) == 0) {
            amountSuffix.text = symbol
        }
        var openPriceName = resources.getString(R.string.usd)
        if (FuturesSettings.getCurrentCurrencyId() == 0) {
        } else {
            openPriceName = FuturesSettings.getValuationCurrencySymbol()
        }
        openPriceSuffix.text = openPriceName
        closePriceSuffix.text = openPriceName
        marginUnite.text = symbol
        profitOrLossUnite.text = symbol
        makerCountableUnite.text = symbol
        takerCountableUnite.text = symbol

        //计算结果按钮
        btnOk.setOnClickListener { v -> calculate() }

        //杠杆倍数按钮
        tvLeverage.setOnClickListener { v ->
            if (leverRates.size == 0) {
                // No leverage list yet, so fetch it again; the user must tap again to open the
                // selector.
                loadCalculatorInfo()
            } else {
                val intent = Intent()
                intent.putExtra("lever_rate_list", leverRates)
                intent.putExtra("selected_lever_rate", leverRate)
                intent.putExtra("is_from_calculator", true)
                intent.setClass(activity, FuturesLeverRateSelectActivity::class.java)
                // Request code 0 is not checked in onActivityResult; any OK result with data sets
                // the leverage.
                startActivityForResult(intent, 0)
            }
        }

        loadCalculatorInfo()

    }

    override fun loadCalculatorInfo() {
        // The callback returns early if the response is null or the fragment is no longer added,
        // so no views are touched after detach.
        CalculatorManager.loadCalculatorInfo { resp ->
            if (resp == null || !isAdded) {
                return@loadCalculatorInfo
            }
            isLoadFees = true
            // A null fee in the response keeps the previous value, which starts at 0.
            if (resp.takerfees != null) takerFees = BigSafeDecimal.toSafeDouble(resp.takerfees)
            if (resp.makerfees != null) makerFees = BigSafeDecimal.toSafeDouble(resp.makerfees)
            leverRates.clear()
            for (info in resp.rateInfo) {
                leverRates.add(info.leverRate)
            }
            // The first rate in the list becomes the current leverage and is shown on the label.
            if (resp.rateInfo[0] != null) {
                leverRate = resp.rateInfo[0].leverRate
                tvLeverage.text = OKexApp.getApplication().getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X")
            }
        }
    }

    override fun checkValidity(): Boolean {
        // All three inputs must be strictly positive; zero or a failed parse disables calculation.
        if (openPrice > 0 && closePrice > 0 && amount > 0) {
            btnOk.isEnabled = true
            return true
        } else {
            btnOk.isEnabled = false
            return false
        }
    }

    override fun calculate() {
        if (checkValidity()) {
            resultLayout.visibility = View.VISIBLE
            // When AutoCommand.compareTime accepts the amount text, debug mode is toggled and no
            // result is computed.
            if (AutoCommand.compareTime(amountInput.getText().toString())) {
                RDebug.getInstance().switchDebugMode()
                toast("开发模式切换！")
                return
            }

            // Guards the divisions below; the result layout stays visible but is not updated.
            if (unitAmount == 0.0) {
                return
            }

            // Converts prices to coin value per contract: unitAmount 100 at open 10000 and close
            // 12500 gives 0.01 and 0.008.
            val coinOpenPrice = unitAmount / openPrice
            val coinClosePrice = unitAmount / closePrice
            var amount = this.amount
            // On unit type 0 the amount is in coin and is turned into contracts: 0.05 coin / 0.01
            // = 5 contracts.
            if (FuturesSettings.getContractUnitType(activity) == 0) {
                amount /= coinOpenPrice
            }

            // Margin is the coin value of the position divided by leverage: 0.01 × 5 / 10 = 0.005.
            val margin = if (leverRate == 0) 0.0 else coinOpenPrice * amount / leverRate

            // A rising price lowers coin value per contract, so a long earns open minus close:
            // (0.01 − 0.008) × 5 = 0.01.
            val profit = when (direction) {
                0 ->//做多
                    (coinOpenPrice - coinClosePrice) * amount
                1 ->//做空
                    (coinClosePrice - coinOpenPrice) * amount
                else -> 0.0
            }

            // Return on margin as a fraction: 0.01 / 0.005 = 2, which formatPercent shows as a
            // percentage.
            val lossOrProfit = if (margin == 0.0) 0.0 else profit / margin

            // Fee = contracts × unitAmount × rate / openPrice; 5 × 100 / 10000 gives 0.05 times
            // the fee rate.
            var coinMakerFees = amount * unitAmount * makerFees / openPrice
            var coinTakerFees = amount * unitAmount * takerFees / openPrice
            // On unit type 0, when amount / coinOpenPrice is below 1, the raw fee rates are shown
            // instead of computed amounts.
            if (FuturesSettings.getContractUnitType(activity) == 0 && amount / coinOpenPrice < 1) {
                coinMakerFees = makerFees
                coinTakerFees = takerFees
            }

            val percent = DecimalFormats.formatPercent(lossOrProfit)
            this.margin.text = DecimalFormatter.format(FuturesContractHelper.getInstance().maxSizeDigit, margin)
            profitOrLoss.text = DecimalFormats.formatFourDecimal(profit)
            // Without fetched fees the values would be 0, so "--" is shown and the fetch is
            // retried.
            if (isLoadFees) {
                makerCountable.text = DecimalFormatter.format(5, coinMakerFees)
                takerCountable.text = DecimalFormatter.format(5, coinTakerFees)
            } else {
                loadCalculatorInfo()
                makerCountable.text = "--"
                takerCountable.text = "--"
            }

            // Drops the "%" sign and anything after it from the formatted percentage.
            this.profit.text = percent.subSequence(0, percent.indexOf("%"))

            // This rewrites the same profit view with the return rate computed below, then colours
            // both results.
            calculateProfitRate()
        } else {
            resultLayout.visibility = View.GONE
        }
    }

    private fun calculateProfitRate() {
        var lossOrProfit = 0.0
        if (unitAmount == 0.0) {
            return
        }
        val coinOpenPrice = if (openPrice == 0.0) 0.0 else unitAmount / openPrice
        val coinClosePrice = if (closePrice == 0.0) 0.0 else unitAmount / closePrice
        // A fixed 100000 contracts appears in both margin and profit, so it cancels and the rate
        // does not depend on the entered amount.
        val margin = if (leverRate == 0) 0.0 else 100000 * coinOpenPrice / leverRate
        if (coinOpenPrice != 0.0 && coinClosePrice != 0.0) {
            val profit = when (direction) {
                0 ->//做多
                    (coinOpenPrice - coinClosePrice) * 100000
                1 ->//做空
                    (coinClosePrice - coinOpenPrice) * 100000
                else -> 0.0
            }
            lossOrProfit = if (margin == 0.0) 0.0 else profit / margin
        }
        // The ratio reduces to (1 − open/close) × leverage for a long: (1 − 10000/12500) × 10 = 2,
        // shown as 200 via formatTwoDecimalDown.
        val profitDesc = DecimalFormats.formatTwoDecimalDown(lossOrProfit * 100)
        profit.text = profitDesc
        setFullTextColor(profit, profitOrLoss)
    }

    private fun setFullTextColor(profit: TextView, profitAbs: TextView) {
        try {
            // Negative values turn red, zero and positive green; if anything throws, the remaining
            // colours are left unchanged.
            if (BigSafeDecimal.toSafeDouble(profit.text.toString()) < 0) {
                profit.setTextColor(resources.getColor(R.color.primary_red_color))
            } else {
                profit.setTextColor(resources.getColor(R.color.primary_green_color))
            }
            if (BigSafeDecimal.toSafeDouble(profitAbs.text.toString()) < 0) {
                profitAbs.setTextColor(resources.getColor(R.color.primary_red_color))
            } else {
                profitAbs.setTextColor(resources.getColor(R.color.primary_green_color))
            }
        } catch (e: Exception) {

        }
    }

    //选择杠杆倍数的返回处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra gives 0, which makes margin and return rate 0 in calculate.
            leverRate = data.getIntExtra("selected_lever_rate", 0)
            tvLeverage.text = resources.getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X")
            calculate()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object factory {
        /**
         * Puts the symbol into the arguments that initView requires.
         */
        fun newInstance(symbol: String): CalculatorRPLFragment {
            val fragment = CalculatorRPLFragment()
            val bundle = Bundle()
            bundle.putString("symbol", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Works out the target close price for a futures position in an inverse-contract calculator. The
 * user enters an open price, an amount, and either an expected coin profit or an expected net
 * profit rate with a leverage. Each text watcher parses its field into a double and calls
 * checkValidity, which only toggles the button. calculate runs from the button, the tab changes
 * and the lever-rate result. It converts the amount to contracts, applies the close-price formula,
 * converts the price back to the valuation currency and shows it. Lever rates come from
 * CalculatorManager and are picked in FuturesLeverRateSelectActivity, whose result returns through
 * onActivityResult.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesCalculatorResp
import com.caltezo.biz.futures.calculator.CalculatorManager
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity

/**
 * 计算器: 计算平仓价
 */
class CalculatorClosePriceFragment : CalculatorBaseFragment() {

    private val btn_ok: Button by bindView(R.id.btn_ok)
    private val ed_amount: OEdit by bindView(R.id.amount)
    private val ed_open_price: OEdit by bindView(R.id.open_price)
    private val tv_profit: OTabItem by bindView(R.id.tv_profit)
    private val ed_expect_profit: OEdit by bindView(R.id.expect_profit)
    private val amount_suffix: TextView by bindView(R.id.amount_suffix)
    private val ll_result: LinearLayout by bindView(R.id.ll_result)
    private val tv_profit_rate: OTabItem by bindView(R.id.tv_profit_rate)
    private val tv_leverage_value: TextView by bindView(R.id.tv_leverage_value)
    private val rl_amount: RelativeLayout by bindView(R.id.rl_amount)
    private val ed_expect_net_profit: OEdit by bindView(R.id.expect_net_profit)
    private val tv_close_price_value: TextView by bindView(R.id.close_price_value)
    private val open_price_suffix: TextView by bindView(R.id.open_price_suffix)
    private val tv_open_type_long: OTabItem by bindView(R.id.tv_open_type_long)
    private val expect_profit_unit: TextView by bindView(R.id.expect_profit_unit)
    private val close_price_suffix: TextView by bindView(R.id.close_price_suffix)
    private val tv_open_type_short: OTabItem by bindView(R.id.tv_open_type_short)
    private val rl_expect_profit: RelativeLayout by bindView(R.id.rl_expect_profit)
    private val rl_open_type: OTabRelativeLayout by bindView(R.id.rl_open_type)
    private val rl_expect_net_profit: RelativeLayout by bindView(R.id.rl_expect_net_profit)
    private val rl_calculate_method: OTabRelativeLayout by bindView(R.id.rl_calculate_method)
    private val line: View by bindView(R.id.line)

    /**
     * Value of one contract in the formula. It stays 100.0 unless the contract helper reports a
     * non-zero unit amount in initView. calculate shows no price while it is zero.
     */
    private var unitAmount: Double = 100.0
    /**
     * Filled by loadCalculatorInfo. While it is empty, tapping the leverage label loads the rates
     * instead of opening the picker.
     */
    private val leverRates = ArrayList<Int>()

    // 0表示预计盈利, 1表示预计净利润
    private var calculateMethod = 0
    /**
     * Held in USD terms. The watcher divides the typed value by the USD/CNY rate when a non-zero
     * currency id is set, and calculate multiplies the result back.
     */
    private var openPrice: Double = BigSafeDecimal.toSafeDouble(0)
    // 预计盈利
    private var expectProfit: Double = BigSafeDecimal.toSafeDouble(0)
    // 预计净利润
    private var expectNetProfit: Double = BigSafeDecimal.toSafeDouble(0)
    // 0表示做多, 1表示做空
    private var profitType: Int = 0
    /**
     * Read as a contract count when the contract unit type is 1. Otherwise it is a coin amount
     * that calculate converts to contracts.
     */
    private var amount: Double = 0.0
    /**
     * Starts at 10 until the rates load or a rate is picked. Only the net-profit method uses it.
     */
    private var leverRate: Int = 10
    // 合约对应的 symbol
    var mSymbol: String = "BTC"

    override val layoutId: Int = R.layout.view_futures_calculator_close_price

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The "symbol" key matches the one written by newInstance, so the fragment must be built
        // through that factory.
        mSymbol = arguments.getString("symbol")
        tv_profit_rate.setSelected(false)
        tv_profit.setSelected(true)
        tv_open_type_long.setSelected(true)
        // Widths are only known after layout, so this waits one layout pass and then removes
        // itself. Each of the four tab items gets 9/20 of the leverage label width, for example
        // 180 px from 400 px.
        tv_leverage_value.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tv_leverage_value.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val profitParams = tv_profit.getLayoutParams()
                val longParams = tv_open_type_long.getLayoutParams()
                val shortParams = tv_open_type_short.getLayoutParams()
                val profitRateParams = tv_profit_rate.getLayoutParams()
                val leverageWidth = tv_leverage_value.width
                val width = BigSafeDecimal.toSafeInt(leverageWidth * 9.0 / 20)
                longParams.width = width
                shortParams.width = width
                profitParams.width = width
                profitRateParams.width = width
                tv_profit.setLayoutParams(profitParams)
                tv_open_type_long.setLayoutParams(longParams)
                tv_open_type_short.setLayoutParams(shortParams)
                tv_profit_rate.setLayoutParams(profitRateParams)
            }
        })
        // The watchers only store values and toggle the button. The price is recomputed by the
        // button, the tab listeners and the lever-rate result.
        ed_open_price.addTextChangedListener(openPriceWatcher)
        ed_amount.addTextChangedListener(amountWatcher)
        ed_expect_profit.addTextChangedListener(expectProfitWatcher)
        ed_expect_net_profit.addTextChangedListener(expectNetProfitWatcher)
        // Index 0 shows the expected-profit and amount rows, and any other index shows only the
        // net-profit row. The result is recalculated on every switch.
        rl_calculate_method.setOnSelectedIndexChangedListener(object : OTab.OnSelectedIndexChangedListener {
            override fun onSelectedIndexChanged(index: Int) {
                calculateMethod = index
                if (calculateMethod == 0) {
                    rl_expect_profit.setVisibility(View.VISIBLE)
                    rl_amount.setVisibility(View.VISIBLE)
                    rl_expect_net_profit.setVisibility(View.GONE)
                    line.setVisibility(View.VISIBLE)
                } else {
                    line.setVisibility(View.GONE)
                    rl_expect_profit.setVisibility(View.GONE)
                    rl_amount.setVisibility(View.GONE)
                    rl_expect_net_profit.setVisibility(View.VISIBLE)
                }
                calculate()
            }
        })
        if (FuturesContractHelper.getInstance().getUnitAmount() != 0.0) {
            unitAmount = FuturesContractHelper.getInstance().getUnitAmount()
        }
        rl_open_type.setOnSelectedIndexChangedListener(object : OTab.OnSelectedIndexChangedListener {
            override fun onSelectedIndexChanged(index: Int) {
                profitType = index
                calculate()
            }
        })
        // Only unit type 0 shows the coin symbol after the amount. Otherwise the layout's own
        // suffix stays.
        if (FuturesSettings.getContractUnitType(activity) == 0) {
            amount_suffix.text = mSymbol
        }
        // Prices use the USD label unless a non-zero valuation currency id is set.
        var usd = resources.getString(R.string.usd)
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            usd = FuturesSettings.getValuationCurrencySymbol()
        }
        open_price_suffix.text = usd
        close_price_suffix.text = usd
        expect_profit_unit.text = mSymbol
        btn_ok.setOnClickListener {
            calculate()
        }
        tv_leverage_value.setOnClickListener {
            // The first tap before the rates are loaded only starts the load. A later tap opens
            // the picker.
            if (leverRates.size == 0) {
                loadCalculatorInfo()
                return@setOnClickListener
            }
            var intent: Intent? = Intent()
            intent?.putExtra("lever_rate_list", leverRates)
            intent?.putExtra("selected_lever_rate", leverRate)
            intent?.putExtra("is_from_calculator", true)
            intent?.setClass(activity, FuturesLeverRateSelectActivity::class.java)
            // Request code 0. The chosen rate comes back in onActivityResult.
            startActivityForResult(intent, 0)
        }
    }

    override fun loadCalculatorInfo() {
        // The callback is dropped when the response is null or the fragment is no longer added.
        // The first entry's lever rate becomes the current rate and the label text.
        CalculatorManager.loadCalculatorInfo(callBack = { calculatorInfo: FuturesCalculatorResp? ->
            if (calculatorInfo != null && isAdded) {
                // leverRates is cleared and then filled with the loaded lever rates.
                leverRates.clear()
                for (info in calculatorInfo.rateInfo) {
                    leverRates.add(info.leverRate)
                }
                if (calculatorInfo.rateInfo[0] != null) {
                    leverRate = calculatorInfo.rateInfo[0].leverRate
                    tv_leverage_value.setText(activity?.resources?.run { getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X") })
                }
            }
        })
    }

    /**
     * Unparsable text becomes 0.0, which fails checkValidity and disables the button.
     */
    private var openPriceWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            openPrice = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            if (FuturesSettings.getCurrentCurrencyId() != 0) {
                openPrice /= ExchangeRateStore.getUsdCnyRate()
            }
            checkValidity()
        }
    }

    private var amountWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            // With unit type 1 the amount is a contract count, so the field is switched to
            // whole-number input on each edit.
            if (FuturesSettings.getContractUnitType(activity) == 1) {
                ed_amount.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            amount = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            checkValidity()
        }
    }

    private var expectProfitWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            expectProfit = try {
                BigSafeDecimal.toSafeDouble(s.toString())
            } catch (e: NumberFormatException) {
                0.0
            }
            checkValidity()
        }
    }

    private var expectNetProfitWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            expectNetProfit = try {
                // The net profit is typed as a percent and stored as a fraction, so 20 becomes
                // 0.2.
                BigSafeDecimal.toSafeDouble(s.toString()) / 100
            } catch (e: NumberFormatException) {
                0.0
            }
            checkValidity()
        }
    }

    /**
     * Method 0 needs a positive open price, profit and amount. Method 1 needs a positive open
     * price and any non-zero net profit, so a negative value (a target loss) passes. The return
     * value also drives calculate.
     */
    override fun checkValidity(): Boolean {
        if (calculateMethod == 0) {
            if (openPrice > 0 && expectProfit > 0 && amount > 0f) {
                btn_ok.isEnabled = true
                return true
            }
        } else if (calculateMethod == 1) {
            if (openPrice > 0 && expectNetProfit != 0.0) {
                btn_ok.isEnabled = true
                return true
            }
        }
        btn_ok.isEnabled = false
        return false
    }

    override fun calculate() {
        if (checkValidity()) {
            ll_result.visibility = View.VISIBLE
            // Guards both divisions below against zero.
            if (openPrice != 0.0 && unitAmount != 0.0) {
                val coinPerContract = unitAmount / openPrice
                var contracts: Double
                // For coin amounts, coinPerContract is unitAmount / openPrice. For example, 100 /
                // 10000 gives 0.01, so 0.5 coin gives 50 contracts. A count of at most 1 becomes
                // 1, and a larger count is formatted with zero decimals and parsed back.
                contracts = if (FuturesSettings.getContractUnitType(activity) == 1) {
                    amount
                } else {
                    if (coinPerContract == 0.0) {
                        0.0
                    } else {
                        val contractCount = amount / coinPerContract
                        if (contractCount <= 1) {
                            1.0
                        } else {
                            BigSafeDecimal.toSafeDouble(DecimalFormatter.format(0, contractCount))
                        }
                    }
                }
                var closePrice: Double
                var sign: Int = 0
                // Long (0) gives +1 and short (1) gives -1, which flips the sign of rate in both
                // formulas.
                when (profitType) {
                    0 -> sign = 1
                    1 -> sign = -1
                    else -> {
                    }
                }
                if (calculateMethod == 0) {
                    val rate: Double = expectProfit / (contracts * unitAmount * BigSafeDecimal.toSafeDouble(sign))
                    // Inverse-contract formula. The coin profit is contracts * unitAmount * sign
                    // * (1/openPrice - 1/closePrice), so rate is 1/openPrice - 1/closePrice. For
                    // example, with unitAmount 100, openPrice 10000, contracts 10 and a long
                    // profit of 0.01, rate is 0.00001 and closePrice is 1 / 0.00009 ≈ 11111.11.
                    closePrice = 1 / (1 / openPrice - rate)
                } else {
                    // The net-profit method uses leverage instead of contracts. For example, with
                    // openPrice 10000, leverRate 10 and a 20% long, rate is 0.2 / 100000 =
                    // 0.000002. closePrice is then 1 / (0.0001 - 0.000002) ≈ 10204.08.
                    val rate: Double = expectNetProfit / (openPrice * BigSafeDecimal.toSafeDouble(leverRate) * BigSafeDecimal.toSafeDouble(sign))
                    closePrice = 1 / (1 / openPrice - rate)
                }
                if (FuturesSettings.getCurrentCurrencyId() != 0) {
                    closePrice *= ExchangeRateStore.getUsdCnyRate()
                }
                // When rate exceeds 1 / openPrice the denominator turns negative, so the shown
                // price is held at 0.
                if (closePrice < 0) {
                    closePrice = 0.0
                }
                // Shown with the contract helper's maximum price digits.
                tv_close_price_value.text = DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigit(), closePrice)
            }
        } else {
            ll_result.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Falls back to 0 when the extra is absent.
            leverRate = data.getIntExtra("selected_lever_rate", 0)
            tv_leverage_value.text = resources.getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X")
            calculate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

   /**
    * newInstance stores the symbol under "symbol" in the arguments, where initView reads it.
    */
   companion object factory {
        fun newInstance(symbol: String): CalculatorClosePriceFragment {
            var calculatorClosePriceFragment = CalculatorClosePriceFragment()
            var bundle: Bundle = Bundle()
            bundle.putString("symbol", symbol)
            calculatorClosePriceFragment.setArguments(bundle)
            return calculatorClosePriceFragment
        }
    }

}

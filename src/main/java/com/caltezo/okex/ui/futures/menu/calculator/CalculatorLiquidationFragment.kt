/*
 * Works out the liquidation price of a futures position from its direction, open price, amount and
 * leverage. Text watchers keep openPrice (in USD) and amount up to date and enable the button. The
 * leverage list comes from CalculatorManager, the tiers from a separate request, and a leverage
 * pick returns through onActivityResult. calculate turns the amount into contracts, finds the
 * tier's maintenance ratio, applies the formula and converts the price back to the display
 * currency. Loading the tiers, switching direction and changing leverage recalculate; typing only
 * revalidates until the button is tapped.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesCalculatorResp
import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.futures.calculator.CalculatorManager
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.requests.RequestManager

/**
 * The liquidation price page of the futures calculator. For a position opened long or short at a
 * price with a leverage, the liquidation price is where the margin left equals the maintenance
 * margin: open x (1 + k x ratio) / (1 + k / leverage), k +1 for long and -1 for short. The
 * maintenance margin ratio is the one of the coin's position tier the amount falls in.
 */
class CalculatorLiquidationFragment : CalculatorBaseFragment() {

    override val layoutId: Int = R.layout.view_futures_calculator_liquidation

    private val btnOk: Button by bindView(R.id.btn_ok)
    private val openTypeGroup: OTabRelativeLayout by bindView(R.id.rl_open_type)
    private val openTypeLong: OTabItem by bindView(R.id.tv_open_type_long)
    private val tvLeverage: TextView by bindView(R.id.tv_leverage_value)
    private val openPriceInput: OEdit by bindView(R.id.open_price)
    private val openPriceSuffix: TextView by bindView(R.id.open_price_suffix)
    private val amountInput: OEdit by bindView(R.id.amount)
    private val amountSuffix: TextView by bindView(R.id.amount_suffix)
    private val resultLayout: LinearLayout by bindView(R.id.ll_result)
    private val tvLiquidationPrice: TextView by bindView(R.id.liquidation_price_value)
    private val tvMaintenanceRatio: TextView by bindView(R.id.maintenance_ratio_value)

    /**
     * Default until initView reads the "symbol" argument.
     */
    private var symbol = "BTC"
    /** 0 long, 1 short. */
    private var direction = 0
    /** In USD. */
    private var openPrice = 0.0
    private var amount = 0.0
    /**
     * Default until the calculator info replaces it with the first listed leverage.
     */
    private var leverRate = 10
    private val leverRates = ArrayList<Int>()
    /**
     * Empty until loadLevels answers; until then maintenanceRatio gives 0.
     */
    private var levels: List<FuturesPositionLevel> = ArrayList()

    private val openPriceWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            // Kept in USD: when the currency id is not 0, the input is divided by the USD/CNY
            // rate, e.g. 70000 at a rate of 7 gives 10000.
            openPrice = BigSafeDecimal.toSafeDouble(s.toString()) /
                    (if (FuturesSettings.getCurrentCurrencyId() == 0) 1.0 else ExchangeRateStore.getUsdCnyRate())
            // Typing only revalidates; the result waits for the button or another trigger.
            checkValidity()
        }
    }

    private val amountWatcher = object : MyTextChange() {
        override fun afterTextChanged(s: Editable) {
            amount = BigSafeDecimal.toSafeDouble(s.toString())
            checkValidity()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Keeps "BTC" when no argument is given.
        symbol = arguments?.getString("symbol") ?: symbol
        openTypeLong.setSelected(true)
        openTypeGroup.setOnSelectedIndexChangedListener { index ->
            direction = index
            calculate()
        }
        openPriceInput.addTextChangedListener(openPriceWatcher)
        amountInput.addTextChangedListener(amountWatcher)
        openPriceSuffix.text = if (FuturesSettings.getCurrentCurrencyId() == 0) resources.getString(R.string.usd)
        else FuturesSettings.getValuationCurrencySymbol()
        amountSuffix.text = if (FuturesSettings.getContractUnitType(activity) == 1) resources.getString(R.string.futures_available_cont)
        else symbol
        btnOk.setOnClickListener { calculate() }
        tvLeverage.setOnClickListener {
            // Until the leverage list has loaded, a tap retries the load instead of opening the
            // picker.
            if (leverRates.isEmpty()) {
                loadCalculatorInfo()
            } else {
                val intent = Intent(activity, FuturesLeverRateSelectActivity::class.java)
                intent.putExtra("lever_rate_list", leverRates)
                intent.putExtra("selected_lever_rate", leverRate)
                intent.putExtra("is_from_calculator", true)
                // onActivityResult checks only the result code and the extra, not this request
                // code.
                startActivityForResult(intent, 0)
            }
        }
        loadCalculatorInfo()
        loadLevels()
    }

    override fun loadCalculatorInfo() {
        CalculatorManager.loadCalculatorInfo { resp: FuturesCalculatorResp? ->
            if (resp != null && isAdded && resp.rateInfo.isNotEmpty()) {
                leverRates.clear()
                resp.rateInfo.forEach { leverRates.add(it.leverRate) }
                // Each load, a retry included, resets the leverage to the first listed one.
                leverRate = resp.rateInfo[0].leverRate
                tvLeverage.text = resources.getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X")
            }
        }
    }

    /** The position tiers of the coin, with their maintenance margin ratios. */
    private fun loadLevels() {
        RequestManager.createService(ApiService::class.java)
                .getPositionLevelConfig(symbol.toLowerCase())
                .subscribe(object : HttpCallback<BaseResp<FuturesPositionLevelBean>>(this) {
                    override fun onResponse(resp: BaseResp<FuturesPositionLevelBean>?): Boolean {
                        val detail = resp?.data?.ladderDetail
                        // Tiers are replaced only on code 0 with a non-null list, then the result
                        // is redrawn.
                        if (resp?.code == 0 && detail != null && isAdded) {
                            levels = detail
                            calculate()
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    override fun checkValidity(): Boolean {
        // All three values must be positive; each watcher and calculate call this.
        val valid = openPrice > 0 && amount > 0 && leverRate > 0
        btnOk.isEnabled = valid
        return valid
    }

    /** The maintenance margin ratio of the tier that holds contracts; 0 without tiers. */
    private fun maintenanceRatio(contracts: Double): Double {
        // Takes the first tier whose inclusive minSize to maxSize range holds contracts; otherwise
        // the last tier, e.g. a size above every maxSize uses the top tier.
        val level = levels.firstOrNull {
            contracts >= BigSafeDecimal.toSafeDouble(it.minSize) && contracts <= BigSafeDecimal.toSafeDouble(it.maxSize)
        } ?: levels.lastOrNull()
        return BigSafeDecimal.toSafeDouble(level?.maintenanceRatio)
    }

    override fun calculate() {
        if (!checkValidity()) {
            resultLayout.visibility = View.GONE
            return
        }
        // The face value is looked up for the helper's current symbol.
        val unitAmount = FuturesContractHelper.getInstance().getUnitAmountBySymbol(FuturesContractHelper.getInstance().currentSymbol)
        // A coin amount counts as the contracts it buys at the open price.
        val contracts = if (FuturesSettings.getContractUnitType(activity) == 1 || unitAmount <= 0) amount
        else amount * openPrice / unitAmount
        // With coin amounts, e.g. 2 coins at 10000 with a face value of 100 give 200 contracts;
        // with unit type 1 the amount is used as contracts directly.
        val ratio = maintenanceRatio(contracts)
        val k = if (direction == 0) 1 else -1
        // Long at 10x gives 1.1, short at 10x gives 0.9; short at 1x gives 0, which the next line
        // turns into a price of 0.
        val denominator = 1.0 + k.toDouble() / leverRate
        // E.g. long at 10000, 10x, ratio 0.005: 10000 × 1.005 / 1.1 ≈ 9136.36; short gives 10000 ×
        // 0.995 / 0.9 ≈ 11055.56.
        var price = if (denominator <= 0) 0.0 else openPrice * (1 + k * ratio) / denominator
        if (price < 0) price = 0.0
        // Converts the USD price back to the display currency, reversing the watcher's division.
        if (FuturesSettings.getCurrentCurrencyId() != 0) price *= ExchangeRateStore.getUsdCnyRate()
        resultLayout.visibility = View.VISIBLE
        tvLiquidationPrice.text = DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigit(), price)
        // Shown as a percent with two decimals, e.g. 0.005 becomes "0.50%".
        tvMaintenanceRatio.text = DecimalFormatter.format(2, ratio * 100) + "%"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Keeps the current leverage when the extra is missing.
            leverRate = data.getIntExtra("selected_lever_rate", leverRate)
            tvLeverage.text = resources.getString(R.string.futures_calculator_leverage_format, leverRate.toString(), "X")
            calculate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object factory {
        fun newInstance(symbol: String): CalculatorLiquidationFragment {
            val fragment = CalculatorLiquidationFragment()
            val bundle = Bundle()
            // initView reads this argument to pick the coin for the tiers and the amount suffix.
            bundle.putString("symbol", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }
}

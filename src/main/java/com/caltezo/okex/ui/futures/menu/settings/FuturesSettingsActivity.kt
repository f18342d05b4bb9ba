/*
 * Shows the futures settings of the current symbol and lets the user change them, some on this
 * device and some on the server. Device settings are drawn by showSettings. Server state comes
 * through the presenter into showUserInfo and showTicker, which are loaded again on every
 * onResume, so changes made on the pages opened from here appear on return. The automatic margin
 * switch is the only control here that writes to the server, through the presenter; order
 * confirmation is stored locally.
 */
package com.caltezo.okex.ui.futures.menu.settings

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.manager.getPeriod
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.startActivity
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.FuturesDepthUtils
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.orouter.ORouter

/**
 * The futures settings of the current coin: the amount unit (contracts or coin, with what one
 * contract is worth), the margin mode, the liquidation mode, the valuation currency, the order
 * confirmation and the automatic margin top-up.
 */
class FuturesSettingsActivity : BaseActivity(), FuturesSettingsContract.View {

    override val contentView: Int = R.layout.activity_futures_settings

    private val appBar: AppBarView by bindView(R.id.appbar)
    private val tvAmountUnit: TextView by bindView(R.id.tv_amount_unit)
    private val tvAmountTips: TextView by bindView(R.id.tv_amount_tips)
    private val tvMarginMode: TextView by bindView(R.id.tv_margin_mode)
    private val tvLiquidationMode: TextView by bindView(R.id.tv_liquidation_mode)
    private val tvValuationCurrency: TextView by bindView(R.id.tv_valuation_currency)
    private val switchOrderConfirm: Switch by bindView(R.id.switch_order_confirm)
    private val switchAutoMargin: Switch by bindView(R.id.switch_auto_margin)

    private val mPresenter: FuturesSettingsContract.Presenter = FuturesSettingsPresenter()
    /**
     * Holds the last user info the server returned; it is null until the first load that brings
     * data and is kept when a later load brings none.
     */
    private var mUserInfo: FutureUserInfoRequest.FutureUserInfoRes? = null
    /**
     * Holds the contract value tip last built by showTicker, which is passed on to the amount unit
     * page.
     */
    private var mAmountTips = ""

    /**
     * Kept in a field so that showUserInfo can detach and reattach the same listener.
     */
    private val autoMarginListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        showLoading()
        mPresenter.saveAutoMarginSetting(isChecked)
    }

    override fun init() {
        appBar.setTitle(getString(R.string.futures_menu_settings))
        mPresenter.init(this)
        // Stored as 1 for on and 0 for off, saved on each toggle with no server call.
        switchOrderConfirm.isChecked = FuturesSettings.getPlaceOrderConfirm(this) == 1
        switchOrderConfirm.setOnCheckedChangeListener { _, isChecked ->
            FuturesSettings.setPlaceOrderConfirm(this, if (isChecked) 1 else 0)
        }
        switchAutoMargin.setOnCheckedChangeListener(autoMarginListener)
        findViewById<View>(R.id.ll_amount_unit).setOnClickListener {
            startActivityForResult(Intent(this, FuturesSelectActivity::class.java)
                    .putExtra("symbol", FuturesContractHelper.getInstance().currentSymbol)
                    .putExtra("type", FuturesSettings.getContractUnitType(this))
                    .putExtra("tips", mAmountTips), REQUEST_AMOUNT_UNIT)
        }
        findViewById<View>(R.id.ll_margin_mode).setOnClickListener {
            // bondType is null when user info has not loaded or has no balance for the current
            // symbol.
            startActivity<FuturesSelectAccountModeActivity>("bondType" to currentBalance()?.bondType)
        }
        findViewById<View>(R.id.ll_liquidation_mode).setOnClickListener {
            ORouter.create(this)
                    .put("type", LiquidationModelStore.getModel())
                    .put("currency", FuturesContractHelper.getInstance().getBaseCurrency(FuturesContractHelper.getInstance().currentSymbol))
                    .nav("futures_force_mode_select")
        }
        findViewById<View>(R.id.ll_valuation_currency).setOnClickListener {
            ORouter.create(this).nav("route_valuation_currency")
        }
    }

    override fun onResume() {
        super.onResume()
        showSettings()
        // Loading is shown once, while the user settings and the tickers are both requested.
        showLoading()
        mPresenter.loadFutureUserSettings()
        val contract = FuturesContractHelper.getInstance().resolveCurrentContract()
        val req = FutureTickerBean.FutureTickerReq()
        req.symbol = FuturesContractHelper.getInstance().currentSymbol
        // Without a resolved contract, the request goes out with no contract type set.
        contract?.let { req.contractType = getPeriod(it.type) }
        mPresenter.loadAmountTips(req)
    }

    /** The settings kept on this device. */
    private fun showSettings() {
        // Type 1 labels the amount in contracts; any other value labels it with the coin name in
        // upper case.
        tvAmountUnit.text = if (FuturesSettings.getContractUnitType(this) == 1) getString(R.string.futures_switch_amount_contract)
        else FuturesContractHelper.getInstance().symbolDesc.toUpperCase()
        tvValuationCurrency.text = FuturesSettings.getValuationCurrencySymbol()
        // Model "1" shows the gradient mode; any other value shows the one-time mode.
        tvLiquidationMode.text = getString(if (LiquidationModelStore.getModel() == "1") R.string.futures_margin_model_gradient
        else R.string.futures_margin_model_once)
    }

    /**
     * Picks the first balance whose symbol equals the current symbol, or null when none matches or
     * no info has loaded.
     */
    private fun currentBalance(): FutureUserInfoRequest.UserFutureBalance? =
            mUserInfo?.userFuturesBalance?.firstOrNull { it.symbol == FuturesContractHelper.getInstance().currentSymbol }

    override fun showUserInfo(res: FutureUserInfoRequest.FutureUserInfoRes?) {
        mUserInfo = res ?: return
        // Only the fixed margin type reads as fixed; any other value, or no balance at all, reads
        // as cross.
        tvMarginMode.text = getString(if (currentBalance()?.bondType == FutureUserInfoRequest.FutureUserInfoRes.BOND_TYPE_FIXED_MARGIN)
            R.string.futures_switch_account_mode_fixed else R.string.futures_switch_account_mode_cross)
        // The server's liquidation model is stored before showSettings runs, so the label drawn
        // there reflects it.
        currentBalance()?.liquidationModel?.let { LiquidationModelStore.setLiquidationModel(it) }
        showSettings()
        // The switch shows the server's state without saving it again.
        switchAutoMargin.setOnCheckedChangeListener(null)
        switchAutoMargin.isChecked = res.isAutoConvert == FutureUserInfoRequest.FutureUserInfoRes.AUTO_CONVERT_YES
        switchAutoMargin.setOnCheckedChangeListener(autoMarginListener)
    }

    /** One contract's face value and, at the last price, its worth in coin. */
    override fun showTicker(resp: FutureTickerBean.FutureTickerResp?) {
        // Only the first ticker is used; an empty or missing response leaves the previous tip in
        // place.
        val ticker = resp?.firstOrNull() ?: return
        val symbol = FuturesContractHelper.getInstance().currentSymbol
        val unitAmount = FuturesContractHelper.getInstance().getUnitAmountBySymbol(symbol)
        val coin = FuturesDepthUtils.proportionalValue(unitAmount, 1.0, ticker.last)
        // The face value shows with no decimals, and its worth in coin shows with the symbol's
        // size digits.
        mAmountTips = getString(R.string.futures_settings_amount_tips, limitFmt(0, unitAmount),
                limitFmt(FuturesContractHelper.getInstance().getSizeDigit(symbol), coin),
                FuturesContractHelper.getInstance().symbolDesc.toUpperCase())
        tvAmountTips.text = mAmountTips
    }

    /** The unit the server now keeps: the first choice is contracts (1), the other coin (0). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_AMOUNT_UNIT && resultCode == RESULT_OK && data != null) {
            // The amount label is redrawn from the value just stored.
            FuturesSettings.setContractSymbol(this, if (data.getIntExtra("selected", 0) == 0) 1 else 0)
            showSettings()
        }
    }

    override fun showError() {
        toastResource(R.string.err_common)
    }

    override fun onDestroy() {
        // The presenter's requests are dropped before the activity itself is destroyed.
        mPresenter.release()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_AMOUNT_UNIT = 1
    }
}

/*
 * Shows and changes two swap trade settings: the amount unit, stored through SwapSettings, and the
 * current contract's margin mode, loaded from the server into mMarginMode. init wires each row to
 * a choice screen started for a result, shows the stored unit, and starts the margin mode request.
 * onActivityResult writes the chosen value back and redraws only the row that changed. Each
 * companion request code tells which choice screen answered.
 */
package com.caltezo.okex.ui.swap.menu.settings

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.swap.menu.SwapTradeUnitSettingActivity
import com.caltezo.requests.RequestManager

/**
 * Settings of the perpetual swaps: the amount unit of the trade form (contracts or coin) and the
 * margin mode (cross or fixed) of the current contract. Each row opens its own choice screen.
 */
class SwapFuturesSettingsActivity : BaseActivity() {

    private val mAmountUnitItem: TextView by bindView(R.id.item_amount_unit)
    private val mAmountUnitValue: TextView by bindView(R.id.tv_amount_unit_value)
    private val mMarginModeItem: TextView by bindView(R.id.item_margin_mode)
    private val mMarginModeValue: TextView by bindView(R.id.tv_margin_mode_value)

    /**
     * 1 cross, 2 fixed; 0 until the contract's settings arrive.
     */
    private var mMarginMode = 0

    override val contentView: Int = R.layout.activity_swap_futures_settings

    override fun init() {
        // The choice screen gets the contract id, a hint text and the unit now in use, so it can
        // mark the current choice.
        mAmountUnitItem.setOnClickListener {
            val intent = Intent(this, SwapTradeUnitSettingActivity::class.java)
            intent.putExtra("contract", SwapContractHelper.getInstance().currentContractId)
            intent.putExtra("tips", getString(R.string.futures_switch_amount_tips))
            intent.putExtra("selected", SwapSettings.getSwapAmount(this))
            startActivityForResult(intent, REQUEST_AMOUNT_UNIT)
        }
        mMarginModeItem.setOnClickListener {
            val intent = Intent(this, FuturesSelectAccountModeActivity::class.java)
            // Until the settings reply arrives this sends 0, which is neither cross nor fixed.
            intent.putExtra("bondType", mMarginMode)
            startActivityForResult(intent, REQUEST_MARGIN_MODE)
        }
        showAmountUnit()
        loadMarginMode()
    }

    private fun showAmountUnit() {
        // Unit 1 shows contracts; any other value shows the coin symbol of the current contract.
        mAmountUnitValue.text = if (SwapSettings.getSwapAmount(this) == 1) {
            getString(R.string.futures_available_cont)
        } else {
            SwapContractHelper.getInstance().getCurrentSymbol()
        }
    }

    private fun showMarginMode() {
        // Any value other than 1 or 2, including the starting 0, leaves the row blank.
        mMarginModeValue.text = when (mMarginMode) {
            1 -> getString(R.string.futures_switch_account_mode_cross)
            2 -> getString(R.string.futures_switch_account_mode_fixed)
            else -> ""
        }
    }

    private fun loadMarginMode() {
        val contract = SwapContractHelper.getInstance().currentContractId
        // With no current contract no request is sent, and the margin row stays blank.
        if (contract.isEmpty()) return
        RequestManager.createService(SwapApiService::class.java).getSwapSettings(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapContractSettings>>(this) {
                    override fun onResponse(resp: BaseResp<SwapContractSettings>?): Boolean {
                        // Only a successful reply with data changes the mode. An error code or a
                        // transport failure (onFail) leaves the mode as it was and shows no
                        // message.
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            mMarginMode = resp.data.marginMode
                            showMarginMode()
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled choice, or a result with no Intent, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_AMOUNT_UNIT -> {
                // If the result has no "selected" extra, the stored unit is written back
                // unchanged.
                SwapSettings.setSwapAmount(this, data.getIntExtra("selected", SwapSettings.getSwapAmount(this)))
                showAmountUnit()
            }
            REQUEST_MARGIN_MODE -> {
                // Without this extra the current mode stays.
                mMarginMode = data.getIntExtra("bondtype", mMarginMode)
                showMarginMode()
            }
        }
    }

    companion object {
        /**
         * The two codes must differ, because onActivityResult tells the screens apart only by
         * them.
         */
        private const val REQUEST_AMOUNT_UNIT = 1
        private const val REQUEST_MARGIN_MODE = 2
    }
}

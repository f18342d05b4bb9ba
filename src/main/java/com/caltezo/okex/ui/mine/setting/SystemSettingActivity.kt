/*
 * Shows the system settings page. Each row opens a target on tap: a router route, an in-app web
 * page for the fee URL from config, or the about screen. onStart refreshes the valuation currency
 * label, and event tracking fires for the fee and exchange-rate rows only.
 */
package com.caltezo.okex.ui.mine.setting

import android.content.Intent
import android.databinding.DataBindingUtil
import android.widget.TextView
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.config.getConfigValue
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AppBarBinding
import com.caltezo.okex.ui.mine.about.AboutActivity
import com.caltezo.orouter.ORouter

open class SystemSettingActivity : BaseActivity() {
    override val contentView = R.layout.activity_system_setting
    lateinit var mBinding: AppBarBinding
    val tv_prob: TextView by bindView(R.id.tv_prob)
    val tv_rate: TextView by bindView(R.id.tv_rate)
    val tv_about: TextView by bindView(R.id.tv_about)
    val mPrices: TextView by bindView(R.id.prices)

    override fun init() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_system_setting)
        // The binding's hidden flag comes from the KEY_IS_OKCOIN_INTL config value.
        mBinding.setHidden(getConfigValue("KEY_IS_OKCOIN_INTL"))
        tv_rate.setOnClickListener {
            onEvent("okextab_user_fees")
            startWeb(getConfigValue("KEY_MINE_FEE_DETAILS_URL"))
        }
        tv_prob.setOnClickListener {
            onEvent("okextab_user_forex")
            ORouter.create(this)
                    .nav("exchange_rate")
        }
        tv_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        mPrices.setOnClickListener {
            ORouter.create(this).nav("route_valuation_currency")
        }
    }

    private fun startWeb(url: String) {
        ORouter.create(this).put("url", url).nav("web")
    }

    /**
     * Read in onStart rather than init, so coming back from the valuation currency screen shows
     * the newly picked symbol.
     */
    override fun onStart() {
        super.onStart()
        mPrices.text = FuturesSettings.getValuationCurrencySymbol()
    }

}

/*
 * Shows two entries that each log a tracking event on tap and then navigate. One opens a web page
 * whose address is read from config at tap time; the other routes to the exchange-rate screen.
 */
package com.caltezo.okex.ui.mine.feerate

import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class FeeRateActivity : BaseActivity() {

    val tv_prob: TextView by bindView(R.id.tv_prob)
    val tv_rate: TextView by bindView(R.id.tv_rate)

    override val contentView: Int = R.layout.activity_fee_rate

    override fun init() {
        tv_rate.setOnClickListener {
            onEvent("okextab_user_fees")
            // The config entry must hold a String, or this cast throws when the entry is tapped.
            startWeb(getConfigValue("KEY_MINE_FEE_DETAILS_URL") as String)
        }
        tv_prob.setOnClickListener {
            onEvent("okextab_user_forex")
            ORouter.create(this).nav("exchange_rate")
        }
    }

    private fun startWeb(url: String) {
        // Passes the address under the "url" key to the "web" route.
        ORouter.create(this).put("url", url).nav("web")
    }
}

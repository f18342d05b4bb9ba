package com.caltezo.okex.ui.mine.asset

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * Shown once a fiat deposit order has been placed: the order waits for the user's bank transfer.
 * The button opens the fiat deposit history, where the order and the bank details are listed.
 */
class RechargeResultActivity : BaseActivity() {

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val imgLogo: ImageView by bindView(R.id.img_logo)
    private val tvTitle1: TextView by bindView(R.id.tv_title1)
    private val tvTitle2: TextView by bindView(R.id.tv_title2)
    private val btnResult: Button by bindView(R.id.btn_result)

    override val contentView: Int
        get() = R.layout.activity_result_asset

    override fun init() {
        vAppBar.setTitle(getString(R.string.intl_asset_legal_recharge))
        imgLogo.setImageResource(R.drawable.icon_withdraw_success)
        tvTitle1.text = getString(R.string.recharge_result_title)
        tvTitle2.text = getString(R.string.recharge_result_subtitle)
        btnResult.text = getString(R.string.recharge_legal_history)
        btnResult.setOnClickListener {
            // source 0: the deposit side of the fiat history
            ORouter.create(this).put("source", 0).nav("recharge_withdrawal_history")
            finish()
        }
    }
}

package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

/**
 * The risk tiers of the swap contracts and the user's own tier (route "swap_positions_level").
 */
class SwapRiskLevelActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_swap_risk_level

    override fun init() {
        if (fragmentManager.findFragmentById(R.id.view_content) == null) {
            fragmentManager.beginTransaction().replace(R.id.view_content, SwapRiskLevelFragment()).commit()
        }
    }
}

package com.caltezo.okex.ui.futures.menu.positionsLevel

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The position tiers of the futures coins (route "futures_positions_level"): the tier table and
 * the user's own tier, in FuturesPositionLevelFragment.
 */
class FuturesPositionLevelActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_futures_position_level

    private val appBar: AppBarView by bindView(R.id.appbar)

    override fun init() {
        appBar.setTitle(getString(R.string.futures_menu_position))
        fragmentManager.beginTransaction()
                .replace(R.id.view_content, FuturesPositionLevelFragment())
                .commit()
    }
}

package com.caltezo.okex.ui.mine.asset.account.spot

import android.app.Fragment
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The spot account (origin 0) or the margin account (origin 1) on a page of its own.
 */
class SpotAssetsActivity : BaseActivity() {

    @JvmField
    var origin = 0

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)

    override val contentView: Int
        get() = R.layout.activity_assets_container

    override fun init() {
        val fragment: Fragment
        if (origin == 1) {
            vAppBar.setTitle(getString(R.string.assets_spot_margin_total))
            fragment = LeverageFragment()
        } else {
            vAppBar.setTitle(getString(R.string.coin_account))
            fragment = SpotAssetsFragment()
        }
        if (fragmentManager.findFragmentById(R.id.fl_container) == null) {
            // The only page of the screen is the current one, so the lazy page loads.
            fragment.userVisibleHint = true
            fragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
        }
    }
}

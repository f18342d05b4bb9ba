package com.caltezo.okex.ui.mine.asset.account.c2c

import android.os.Bundle
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * The C2C account on a page of its own: its valuation, balances and actions (the C2C assets page,
 * origin 0).
 */
class OtcAssetsActivity : BaseActivity() {

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)

    override val contentView: Int
        get() = R.layout.activity_assets_container

    override fun init() {
        vAppBar.setTitle(getString(R.string.c2c_account))
        if (fragmentManager.findFragmentById(R.id.fl_container) == null) {
            val fragment = OtcAssetsFragment().apply {
                arguments = Bundle().apply { putInt("origin", 0) }
            }
            fragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
        }
    }
}

package com.caltezo.okex.ui.home

import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * The fiat trading guide (route "c2c_guide"): how coins are bought from and sold to other users
 * with fiat money; its button opens the fiat trading tab.
 */
class LegalGuideActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_legal_guide

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val tvStart by bindView<TextView>(R.id.tv_legal_guide_start)

    override fun init() {
        appBar.setTitle(getString(R.string.legal_guide_title))
        appBar.setSubDoVisible(View.GONE)
        tvStart.setOnClickListener {
            ORouter.create(this).put("path", "main/otc").nav("main")
            finish()
        }
    }
}

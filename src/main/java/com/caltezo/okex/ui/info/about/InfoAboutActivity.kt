/*
 * Shows the about screen: it sets the app bar title, hides the bar's extra action and fills the
 * version line with this package's own version name.
 */
package com.caltezo.okex.ui.info.about

import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * About the news app (route "info_about"): its name, its version and what it offers.
 */
class InfoAboutActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_info_about

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val tvVersion by bindView<TextView>(R.id.tv_info_about_version)

    override fun init() {
        appBar.setTitle(getString(R.string.mine_about))
        appBar.setSubDoVisible(View.GONE)
        // A failed lookup or a null version name gives an empty string, so the version line still
        // shows with a blank version.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        tvVersion.text = getString(R.string.about_version, versionName)
    }
}

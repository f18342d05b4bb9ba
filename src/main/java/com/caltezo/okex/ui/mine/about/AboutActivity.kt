/*
 * Fills the about page once in init: the title, the version line and three tap handlers. One tap
 * opens the community route, and the other two go through openWeb to the web route with a URL
 * taken from the config.
 */
package com.caltezo.okex.ui.mine.about

import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * 关于我们: the app and its version, the community page, the terms of service and the privacy
 * policy.
 */
class AboutActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_about

    private val appBar: AppBarView by bindView(R.id.v_app_bar)
    private val tvVersion: TextView by bindView(R.id.tv_version)
    private val tvCommunity: TextView by bindView(R.id.tv_community)
    private val tvTerms: TextView by bindView(R.id.tv_terms)
    private val tvPrivacy: TextView by bindView(R.id.tv_privacy)

    override fun init() {
        appBar.setTitle(getString(R.string.mine_about))
        // If the package info cannot be read, or versionName is null, the version is left blank
        // instead of the page failing.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        tvVersion.text = getString(R.string.about_version, versionName)
        tvCommunity.setOnClickListener { ORouter.create(this).nav("join_community") }
        // The URLs are read from the config at tap time rather than in init. Each one is passed to
        // the web route as its "url" extra.
        tvTerms.setOnClickListener { openWeb(getConfigValue("KEY_SERVICE_TERMS_URL", "")) }
        tvPrivacy.setOnClickListener { openWeb(getConfigValue("KEY_PRIVACY_POLICY_URL", "")) }
    }

    private fun openWeb(url: String) {
        ORouter.create(this).put("url", url).nav("web")
    }
}

/*
 * Draws the white-label home tab, with OpenEXHomePresenter, built with the host activity, feeding
 * it through IOpenEXHomeView. Each time the tab becomes visible, reloadData picks the logged-in or
 * logged-out layout from AccountManager and then asks the presenter to refresh. A lost login calls
 * reloadData again, so the page redraws as logged out. Banners, carousels and asset cards are
 * TextView rows rebuilt on every call, and the banner and asset calls also end the loading
 * indicator.
 */
package com.caltezo.okex.ui.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousels
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.okex.ui.home.base.HomeActionActivity
import com.caltezo.orouter.ORouter
import home.bean.OpenexHomeAssetBean
import java.text.DecimalFormat

/**
 * The home tab of a broker's white-label app (app type 1), on the same page layout as the
 * exchange's home: logged out, the banners bundled with the app and a login button; logged in,
 * the notice, the carousels and one card per asset account (wallet, spot, C2C).
 */
class OpenEXHomeFragment : BaseMvpFragment<IOpenEXHomeView, IOpenEXHomePresenter>(), IOpenEXHomeView {

    override val layoutId: Int = R.layout.fg_home

    private val tvAccount by ViewFinder.bindView<TextView>(this, R.id.tv_account)
    private val tvLogin by ViewFinder.bindView<TextView>(this, R.id.tv_login)
    private val llBanners by ViewFinder.bindView<LinearLayout>(this, R.id.ll_banners)
    private val tvNotice by ViewFinder.bindView<TextView>(this, R.id.tv_notice)
    private val llCarousels by ViewFinder.bindView<LinearLayout>(this, R.id.ll_carousels)
    private val llAssets by ViewFinder.bindView<LinearLayout>(this, R.id.ll_assets)

    /**
     * Two decimals with grouping: 12345.6 is shown as 12,345.60.
     */
    private val valuationFormat = DecimalFormat("#,##0.00")

    /** The home popup the server offers, kept for the page that shows it. */
    var mainActivity: MainActivityBean? = null
        private set

    override fun getPresenter(): IOpenEXHomePresenter = OpenEXHomePresenter(activity)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvLogin.setOnClickListener { ORouter.create(activity).nav("login") }
        tvNotice.setOnClickListener { mPresenter.startTipUrl() }
        // Requested once per initView; reloadData does not request it again.
        mPresenter.loadMainActivity()
    }

    override fun onVisible() {
        super.onVisible()
        // Runs on every visibility, so a login or logout done on another page shows when the user
        // comes back.
        reloadData()
    }

    override fun reloadData() {
        val account = AccountManager.getInstance().currentAccount
        // Both checks must hold. An account that is logged in but has no current account is drawn
        // as logged out.
        if (AccountManager.getInstance().isLoggedIn && account != null) {
            tvAccount.text = account.loginName
            tvLogin.visibility = View.GONE
            llBanners.visibility = View.GONE
        } else {
            tvAccount.setText(R.string.home_not_logged_in)
            tvLogin.visibility = View.VISIBLE
            // The cards are hidden but kept in the layout; the next setAssetList clears them.
            llAssets.visibility = View.GONE
            // Logged out, the banners come from those bundled with the app, not from the server.
            mPresenter.setActionCache()
        }
        // Called in both states, after the layout has been chosen.
        mPresenter.refresh()
    }

    override fun showNotice(notice: HomeCommonResp.Notice) {
        tvNotice.text = notice.title
        tvNotice.visibility = View.VISIBLE
    }

    override fun hideNotice() {
        tvNotice.visibility = View.GONE
    }

    override fun showNoticeLink(url: String, title: String) {
        ORouter.create(activity).put("url", url).put("title", title).nav("web")
    }

    override fun showCarousels(carousels: Carousels) {
        llCarousels.removeAllViews()
        carousels.forEachIndexed { index, carousel ->
            llCarousels.addView(row(carousel.title) { mPresenter.startActionPage(index) })
        }
        llCarousels.visibility = View.VISIBLE
    }

    override fun hideCarousels() {
        llCarousels.visibility = View.GONE
    }

    override fun updateCarousels(carousels: Carousels) {
        HomeActionActivity.startActivity(activity as BaseActivity, carousels)
    }

    override fun showBanners(banners: ArrayList<Banner>) {
        dismissLoading()
        llBanners.removeAllViews()
        banners.forEach { banner ->
            llBanners.addView(row(banner.title) {
                // A null title is passed as an empty string, because showNoticeLink takes a
                // non-null title.
                banner.link?.let { showNoticeLink(it, banner.title ?: "") }
            })
        }
        llBanners.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setAssetList(assets: ArrayList<OpenexHomeAssetBean>) {
        dismissLoading()
        llAssets.removeAllViews()
        assets.forEach { asset ->
            llAssets.addView(row(getString(R.string.home_asset_card, getString(asset.nameRes),
                    valuationFormat.format(asset.totalValuation))) {
                // No origin extra is passed, so every card opens the assets page the same way.
                ORouter.create(activity).nav("account_assets")
            })
        }
        llAssets.visibility = if (assets.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showMainActivity(activity: MainActivityBean) {
        mainActivity = activity
    }

    private fun row(text: String?, onClick: () -> Unit): TextView {
        // 16 dp in pixels, truncated: a density of 3.0 gives 48 px.
        val padding = (resources.displayMetrics.density * 16).toInt()
        return TextView(activity).apply {
            this.text = text
            setPadding(padding, padding, padding, padding)
            setTextColor(resources.getColor(R.color.title_color))
            setOnClickListener { onClick() }
        }
    }
}

/*
 * Renders the home tab through HomePresenter, which calls back into the show and hide methods; the
 * fragment itself only builds rows and routes taps. showAccount sets the logged-in state and
 * showNotLoggedIn the logged-out one, and each hides the other state's widgets. showPiggyBank
 * reads the valuation back from the presenter. Rows for banners, carousels and asset cards are
 * plain TextViews made by row and rebuilt from scratch on each call. Navigation goes by ORouter
 * route names, with any extras put before nav.
 */
package com.caltezo.okex.ui.home

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousels
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.biz.bean.PigBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.okex.ui.home.base.HomeActionActivity
import com.caltezo.okex.ui.home.pricelimit.HomeListPageAdapter
import com.caltezo.orouter.ORouter
import java.text.DecimalFormat

/**
 * The home tab. Logged out it shows the banners and a login button; logged in, the account with
 * one card per asset account (tapping one opens that account's assets). The first notice and the
 * carousels open their pages; the piggy bank row opens the piggy bank. Below them, the ranking
 * lists, one tab each.
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter>(), HomeContract.View {

    override val layoutId: Int = R.layout.fg_home

    private val tvAccount by ViewFinder.bindView<TextView>(this, R.id.tv_account)
    private val tvLogin by ViewFinder.bindView<TextView>(this, R.id.tv_login)
    private val llBanners by ViewFinder.bindView<LinearLayout>(this, R.id.ll_banners)
    private val tvNotice by ViewFinder.bindView<TextView>(this, R.id.tv_notice)
    private val llCarousels by ViewFinder.bindView<LinearLayout>(this, R.id.ll_carousels)
    private val llAssets by ViewFinder.bindView<LinearLayout>(this, R.id.ll_assets)
    private val tvPiggyBank by ViewFinder.bindView<TextView>(this, R.id.tv_piggy_bank)
    private val tabHomeList by ViewFinder.bindView<TabLayout>(this, R.id.tab_home_list)
    private val vpHomeList by ViewFinder.bindView<ViewPager>(this, R.id.vp_home_list)

    /**
     * Two decimals with grouping: 12345.6 is shown as 12,345.60, with separators taken from the
     * default locale.
     */
    private val valuationFormat = DecimalFormat("#,##0.00")

    /** The home popup the server offers, kept for the page that shows it. */
    var mainActivity: MainActivityBean? = null
        private set

    override fun getPresenter(): HomeContract.Presenter = HomePresenter()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvLogin.setOnClickListener { ORouter.create(activity).nav("login") }
        // The login state is checked at tap time, so a login done after initView is followed
        // without rebinding; logged out, this goes to login like tvLogin.
        tvAccount.setOnClickListener {
            ORouter.create(activity).nav(if (AccountManager.getInstance().isLoggedIn) "user_center" else "login")
        }
        tvNotice.setOnClickListener { mPresenter.startTipUrl() }
        tvPiggyBank.setOnClickListener { ORouter.create(activity).nav("account_piggy_bank") }
        // Called only here, so the popup data is requested once per initView, not on each refresh.
        mPresenter.loadMainActivity()
        // The ranking lists: indexes, new listings and 24h gainers.
        vpHomeList.adapter = HomeListPageAdapter(this, childFragmentManager)
        // Builds one tab per ViewPager page from the adapter's page titles.
        tabHomeList.setupWithViewPager(vpHomeList)
    }

    override fun showError(msg: String?) {
        toast(msg)
    }

    override fun showMainActivity(activity: MainActivityBean) {
        mainActivity = activity
    }

    override fun showNotLoggedIn() {
        tvAccount.setText(R.string.home_not_logged_in)
        tvLogin.visibility = View.VISIBLE
        // The cards are removed as well as hidden, so none of the previous account's cards stays
        // in the layout.
        llAssets.removeAllViews()
        llAssets.visibility = View.GONE
        tvPiggyBank.visibility = View.GONE
    }

    /**
     * Hides only the banners. The asset cards and the piggy bank row are left to showAssets and
     * showPiggyBank, which set their own visibility.
     */
    override fun showAccount(account: AccountManager.Account) {
        tvAccount.text = account.loginName
        tvLogin.visibility = View.GONE
        llBanners.visibility = View.GONE
    }

    override fun showActionPage(url: String, title: String?) {
        ORouter.create(activity).put("url", url).put("title", title).nav("web")
    }

    override fun updateCarousels(carousels: Carousels) {
        // The host activity is cast to BaseActivity; any other host throws ClassCastException.
        HomeActionActivity.startActivity(activity as BaseActivity, carousels)
    }

    override fun onLogout() {
        // Only dismisses the loading indicator; it changes no widget.
        dismissLoading()
    }

    override fun showBanners(banners: ArrayList<Banner>) {
        llBanners.removeAllViews()
        banners.forEach { banner ->
            llBanners.addView(row(banner.title) {
                // A banner without a link still gets a row, but tapping it does nothing.
                banner.link?.let { showActionPage(it, banner.title) }
            })
        }
        // An empty list hides the area; showAccount also hides it whatever the list holds.
        llBanners.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showNotice(notice: HomeCommonResp.Notice) {
        tvNotice.text = notice.title
        tvNotice.visibility = View.VISIBLE
    }

    override fun hideNotice() {
        tvNotice.visibility = View.GONE
    }

    override fun showCarousels(carousels: Carousels) {
        llCarousels.removeAllViews()
        // Each row passes its index, not the carousel, so the presenter's list must be in the same
        // order for the index to match.
        carousels.forEachIndexed { index, carousel ->
            llCarousels.addView(row(carousel.title) { mPresenter.startActionPage(index) })
        }
        // Shown even for an empty list; only hideCarousels hides it.
        llCarousels.visibility = View.VISIBLE
    }

    override fun hideCarousels() {
        llCarousels.visibility = View.GONE
    }

    override fun showNetworkError() {
        toastResource(R.string.network_error)
    }

    override fun showPiggyBank(pig: PigBean) {
        // The valuation is read from the presenter. With no asset, 0.0 is formatted, giving 0.00.
        val asset = mPresenter.getPiggyBankAsset()
        tvPiggyBank.text = getString(R.string.home_piggy_bank,
                valuationFormat.format(asset?.totalValuation ?: 0.0))
        // Visibility follows the login state at draw time, so logged out the row stays hidden even
        // when this is called.
        tvPiggyBank.visibility = if (AccountManager.getInstance().isLoggedIn) View.VISIBLE else View.GONE
    }

    override fun showLoadError() {
        toastResource(R.string.request_fail)
    }

    override fun showAssets(assets: ArrayList<HomeBean.HomeAssetBean>) {
        llAssets.removeAllViews()
        assets.forEach { asset ->
            val card = row(getString(R.string.home_asset_card, getString(asset.nameRes),
                    valuationFormat.format(asset.totalValuation))) {
                // Each card opens the assets page with the origin that assetsOrigin maps from the
                // card's type.
                ORouter.create(activity).put("origin", assetsOrigin(asset.type)).nav("account_assets")
            }
            card.setBackgroundResource(asset.bgRes)
            llAssets.addView(card)
        }
        // With no assets the whole card area is hidden.
        llAssets.visibility = if (assets.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The assets page's origin for a card's request target: wallet, C2C, futures, else spot.
     */
    private fun assetsOrigin(target: Int): Int = when (target) {
        // Example: a card of type 4 opens the assets page with origin 3, and a type not listed,
        // such as 1, gives 2.
        6 -> 0
        4 -> 3
        3 -> 1
        else -> 2
    }

    private fun row(text: String?, onClick: () -> Unit): TextView {
        // 16 dp in pixels, truncated toward zero: at a density of 2.0 this is 32 px, at 1.5 it is
        // 24 px.
        val padding = (resources.displayMetrics.density * 16).toInt()
        return TextView(activity).apply {
            this.text = text
            setPadding(padding, padding, padding, padding)
            setTextColor(resources.getColor(R.color.title_color))
            // onClick runs at tap time, so it sees the state at that moment, not the state when
            // the row was built.
            setOnClickListener { onClick() }
        }
    }
}

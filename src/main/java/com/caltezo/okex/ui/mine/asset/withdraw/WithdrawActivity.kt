/*
 * Hosts the withdrawal pages in a ViewPager with a linked TabLayout, and builds them only after a
 * server permission check succeeds. onStart runs that check while `check` is still true. initPager
 * then attaches the adapter, wires tab and page listeners, and picks the starting page from
 * `currencyBean`. The app bar's history action reads the currency chosen on the current page and
 * routes to a history screen. notifyPage re-runs a KYC query and restarts the screen once it is no
 * longer needed.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.resizeTabIndicator
import com.caltezo.core.ktx.toastLong
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.ktx.closeKeyBoard
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.databinding.WithdrawTabBinding
import com.caltezo.okex.util.AssetUtil
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class WithdrawActivity : BaseActivity(), SecurityScreen {
    override val contentView: Int get() {
        return R.layout.activity_withdraw
    }

    val vAppBar: AppBarView by ViewFinder.bindView(this, R.id.v_app_bar)

    val vpMain: ViewPager by ViewFinder.bindView(this, R.id.vp_main)
    /**
     * Created on first access, using whatever `kycData` holds at that moment, so set `kycData`
     * before initPager touches the adapter.
     */
    val adapter: WithdrawPageAdapter by lazy {
        WithdrawPageAdapter(fragmentManager, kycData, vpMain)
    }
    @JvmField
    var position = 0
    @JvmField
    var currencyBean: SupportCurrency? = null

    @JvmField
    var currency = -1
    @JvmField
    var currencyName = ""

    @JvmField
    var kycData = AssetVerifyData()

    /**
     * Stays true until initPager runs, so each onStart repeats the permission request until the
     * pager has been built once.
     */
    var check = true

    private var binding: WithdrawTabBinding? = null

    override fun init() {
        closeKeyBoard()
        // Binds the first child of the content root, which is the inflated `contentView` layout;
        // the cast makes a null result fail at this line.
        binding = DataBindingUtil.bind<WithdrawTabBinding>(findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) as WithdrawTabBinding
        // Sets the subtitle before the pager exists; onPageSelected updates it later as pages
        // change.
        vAppBar.setSubTitle(getString(if (AppConfig2.isLegalEnabled()) R.string.withdraw_legal_history else R.string.withdraw_digital_history))
        vAppBar.setSubDoListener(View.OnClickListener { showHis() })
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Every return to the foreground re-requests permission while the pager has not been
        // built.
        if (check) checkUserPermission()
    }

    private fun checkUserPermission() {
        ServiceFactory.createService(ApiService::class.java)
                .checkUserPermission()
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawConResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawConResp>): Boolean {
                        if (resp.isSucceed()) {
                            // The pager is built only on a successful response; the dialog and
                            // toast branches leave `check` true, so the next onStart asks again.
                            initPager()
                        } else if (resp.code == 4_071 && resp.isDataValid()) {
                            // code 4071 carries conditions that are shown in a prompt
                            PromptDialog().apply {
                                dataConditions = resp.data
                            }.show(fragmentManager, "")
                        } else {
                            toastLong(resp.msg)
                        }
                        // All response outcomes are handled here, so the callback reports them as
                        // consumed.
                        return true
                    }

                    override fun onFail(exception: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        // Shows a generic error and returns false, leaving the failure unconsumed
                        // by this callback.
                        return false
                    }
                })
    }

    private fun initPager() {
        // Cleared first so later onStart calls skip the permission request.
        check = false
        adapter.currencyBean = currencyBean
        vpMain.adapter = adapter
        vpMain.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Only in legal mode does page 0 mean legal withdrawal; it gets the legal
                // subtitle, and every other page gets the digital one.
                if (AppConfig2.isLegalEnabled()) {
                    when (position) {
                        0 -> {
                            onEvent("user_chargein_adderss")
                            vAppBar.setSubTitle(getString(R.string.withdraw_legal_history))
                        }
                        else -> {
                            onEvent("user_chargein_transfer")
                            vAppBar.setSubTitle(getString(R.string.withdraw_digital_history))
                        }
                    }
                }
            }
        })
        binding?.apply {
            tabWithdraw?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        vpMain.currentItem = tab.position
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })
        }
        currencyBean?.apply {
            // pick the starting tab from the preselected currency
            if (AppConfig2.isLegalEnabled()) {
                // For example, a currency with legalCurrency false and withDrawalStarus 1 gives
                // 1-1=0, so index 1; status 3 gives index 2.
                val itemIndex = when {
                    legalCurrency -> 0
                    this.withDrawalStarus - 1 <= 0 -> 1
                    else -> 2
                }
                vpMain.currentItem = itemIndex
            } else {
                // Without legal mode, status 2 selects page 1 directly.
                vpMain.currentItem = withDrawalStarus - 1
            }
        }
        binding?.apply {
            // Linked after currentItem is set, so the tabs start on the chosen page.
            tabWithdraw?.setupWithViewPager(vpMain)
        }

        // With 3 pages the limit is 2, so every page stays in memory and keeps its state when
        // switching.
        vpMain.offscreenPageLimit = adapter.getCount() - 1
        binding?.apply {
            tabWithdraw?.resizeTabIndicator()
        }
    }

    private fun showHis() {
        onEvent("user_out_bill")
        // Keeps the last `currency` and `currencyName` when the current page is neither fragment
        // type; -1 means no currency is selected.
        adapter.currentFragment?.let {
            if (it is WithdrawInnerFragment) {
                currency = if (it.isCurrencySelected()) it.getCurrencyId() else -1
                currencyName = it.getCurrencyName()
            } else if (it is WithdrawDigitalFragment) {

                currency = if (it.isCurrencySelected()) it.getCurrencyId() else -1
                currencyName = it.getCurrencyName()
            }
        }
        if (AppConfig2.isLegalEnabled()) {
            // Legal page 0 opens the combined recharge/withdrawal history with source 1; other
            // pages pass the chosen currency.
            when (vpMain.currentItem) {
                0 -> {
                    ORouter.create(this@WithdrawActivity).put("source", 1).nav("recharge_withdrawal_history")
                }
                else -> {
                    ORouter.create(this@WithdrawActivity).put("currency", currency).put("currencyName", currencyName).nav("latest_withdrawal_history")
                }
            }
        } else {
            ORouter.create(this@WithdrawActivity).put("currency", currency).put("currencyName", currencyName).nav("latest_withdrawal_history")
        }
    }

    /**
     * A null or unrecognised page name does nothing; the screen restarts only when the matching
     * KYC query reports KYC is no longer required.
     */
    fun notifyPage(page: String?) {
        page?.let {
            when (page) {
                "withdraw_legal" -> {
                    AssetUtil.isLegalWithdrawNeedToKyc {
                        if (it.isLegalNeedToKyc().not()) {
                            reopenActivity()
                        }
                    }
                }
                "withdraw_digital" -> {
                    AssetUtil.isDigitalWithdrawNeedToKyc {
                        if (it.isDigitalNeedToKyc().not()) {
                            reopenActivity()
                        }
                    }
                }
            }
        }
    }

    private fun reopenActivity() {
        // Opens a new withdrawal screen and finishes this one, so the new instance starts with
        // `check` true and repeats the permission request.
        ORouter.create(this).nav("withdrawal")
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, including while a KYC query from notifyPage may still be pending.
        AssetUtil.release()
    }
}

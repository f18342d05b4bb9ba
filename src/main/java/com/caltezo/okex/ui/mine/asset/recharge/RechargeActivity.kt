/*
 * Runs the deposit screen: a tabbed ViewPager of deposit pages, plus an app bar whose title
 * follows the chosen coin and whose side action opens a deposit history. initPager builds the
 * pager. It runs directly from init, or, when init skips it, after the server permission check in
 * onStart succeeds. currencyBean is one object shared by the adapter, the history navigation and
 * the reopen path. A KYC notification can restart the screen with the current coin.
 */
package com.caltezo.okex.ui.mine.asset.recharge

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.resizeTabIndicator
import com.caltezo.core.ktx.toastLong
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isInitLegal
import com.caltezo.okex.config.isToLegalHistory
import com.caltezo.okex.ui.mine.asset.withdraw.PromptDialog
import com.caltezo.okex.util.AssetUtil
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class RechargeActivity : BaseActivity(), SecurityScreen {

    override val contentView: Int = R.layout.activity_recharge

    val vp_main: ViewPager by bindView<ViewPager>(R.id.vp_main)

    val v_app_bar: AppBarView by bindView<AppBarView>(R.id.v_app_bar)

    val tb_recharge: TabLayout by bindView<TabLayout>(R.id.tb_recharge)

    /**
     * Lazy, so it is created on first use in initPager. It captures the currencyBean and kycData
     * objects held at that moment, so later reassigning those fields does not reach the adapter.
     */
    val adapter: RechargePageAdapter by lazy {
        RechargePageAdapter(fragmentManager, kycData, currencyBean)
    }
    /**
     * The coin listener changes its fields in place, so the adapter, the history link and
     * reopenActivity all see the last coin picked.
     */
    @JvmField
    var currencyBean: SupportCurrency = SupportCurrency()
    @JvmField
    var kycData: AssetVerifyData = AssetVerifyData()
    var mCurrentPage: Int = 0
    /**
     * Stays true until initPager runs, and onStart only asks the server for permission while it is
     * true.
     */
    private var check: Boolean = true

    override fun init() {
        // When this holds, the pager is not built here and waits for the permission check in
        // onStart.
        if (!isToLegalHistory()) {
            initPager()
        }
        v_app_bar.setSubDoListener(View.OnClickListener { toHistory() })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start until the pager exists, so coming back after a refused or failed
        // check asks again.
        if (check && AppConfig2.isLegalEnabled()) {
            checkUserPermission()
        }
    }

    private fun checkUserPermission() {
        ServiceFactory.createService(ApiService::class.java).checkUserPermission()
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawConResp?>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawConResp?>): Boolean {
                        if (resp.isSucceed()) {
                            initPager()
                        } else if (resp.code == 4071 && resp.isDataValid()) {
                            val dialog = PromptDialog()
                            dialog.dataConditions = resp.data
                            dialog.show(fragmentManager, "")
                        } else {
                            toastLong(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(exception: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }

    private fun initPager() {
        check = false
        vp_main.setAdapter(adapter)
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                // The subtitle names the history that the app bar action will open for this page.
                when (position) {
                    0 -> {
                        onEvent("user_chargein_adderss") //法币充值

                        v_app_bar.setSubTitle(getString(R.string.recharge_legal_history))
                    }

                    1, 2 -> {
                        onEvent("user_chargein_transfer") //数字充值

                        v_app_bar.setSubTitle(getString(R.string.recharge_digital_history))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Copies only id, code and full name into the shared bean. For example, a coin whose
        // currency is "BTC" sets the title to "BTC " followed by the token_deposit text.
        adapter.setOnCoinSelectListener { supportCurrency: SupportCurrency ->
            currencyBean.currencyId = supportCurrency.currencyId
            currencyBean.currency = supportCurrency.currency
            currencyBean.fullName = supportCurrency.fullName
            v_app_bar.setTitle(supportCurrency.currency + " " + getString(R.string.token_deposit))
        }

        //无法币提示tab不显示

        if (!adapter.isInitLegal()) {
            tb_recharge.setVisibility(View.GONE)
            // The one crypto page is never selected: it gets its title and history link here.
            v_app_bar.setTitle(getString(R.string.token_deposit))
            v_app_bar.setSubTitle(getString(R.string.recharge_digital_history))
        }
        tb_recharge.setupWithViewPager(vp_main)
        tb_recharge.resizeTabIndicator()
        // Keeps every page alive: with three pages the limit is 2, so switching tabs does not
        // rebuild a page.
        vp_main.setOffscreenPageLimit(adapter.getCount() - 1)
        // A start page is chosen only when legal currency is enabled: a legal-currency bean opens
        // on page 0, any other bean on page 1.
        if (AppConfig2.isLegalEnabled()) {
            if (currencyBean.legalCurrency) {
                vp_main.setCurrentItem(0)
            } else {
                vp_main.setCurrentItem(1)
            }
        }
    }

    private fun toHistory() {
        onEvent("user_chargein_bill")
        when (mCurrentPage) {
            // Page 0 opens the legal history only when isToLegalHistory holds and otherwise falls
            // back to the coin's digital history. Page indexes outside 0 to 2 do nothing.
            0 -> if (isToLegalHistory()) {
                toLegalHistory()
            } else {
                toDigitalHistory()
            }

            1, 2 -> toDigitalHistory()
        }
    }

    private fun toLegalHistory() {
        ORouter.create(this)
                .put("source", 0)
                .nav("recharge_withdrawal_history")
    }

    private fun toDigitalHistory() {
        ORouter.create(this)
                .put("currency", currencyBean.currencyId)
                .put("currencyName", currencyBean.currency)
                .nav("latest_recharge_history")
    }

    /**
     * Rechecks KYC through AssetUtil and restarts the screen only once the matching kind no longer
     * needs it. Other type values are ignored.
     */
    fun notifyPage(type: String?) {
        when (type) {
            "recharge_legal" -> AssetUtil.isLegalRechargeNeedToKyc { data: AssetVerifyData ->
                if (!data.isLegalNeedToKyc) {
                    reopenActivity()
                }
            }

            "recharge_digital" -> AssetUtil.isDigitalRechargeNeedToKyc { data: AssetVerifyData ->
                if (!data.isDigitalNeedToKyc) {
                    reopenActivity()
                }
            }
        }
    }

    /**
     * Opens a fresh recharge screen carrying the current coin, then finishes this one, so the
     * pages are built again in the new instance.
     */
    private fun reopenActivity() {
        ORouter.create(this@RechargeActivity)
                .put("key_currency_bean", currencyBean)
                .nav("recharge")
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only on exit.
        AssetUtil.release()
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    companion object
}

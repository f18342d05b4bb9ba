/*
 * Hosts an assets screen whose content depends on mOrigin, which is read only in init. Every
 * branch first shows the plain container. Value 0 sets the wallet title, shows or hides the
 * money-record button from two piggy-bank checks, and routes "account_wallet_assets" into the
 * screen. Values 1 and 4 swap the container for a tab strip and pager. Value 3 routes the c2c page
 * and any other value the spot page. onResume fits a visible money-record button under the status
 * bar, and onDestroy releases KycUtil.
 */
package com.caltezo.okex.ui.mine.asset

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.resizeTabIndicator
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.setMargin
import com.caltezo.core.widget.AppBarView
import com.caltezo.kyc.KycUtil
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowPiggyBank
import com.caltezo.orouter.ORouter

class AssetsActivity : ContainerActivity(), SecurityScreen {
    @JvmField
    var mOrigin = 0
    private val tabIndicatorView by ViewFinder.bindView<TabLayout>(this, R.id.tab_account_equity)
    private val vpAccountEquity by ViewFinder.bindView<ViewPager>(this, R.id.vp_account_equity)
    val container: FrameLayout by ViewFinder.bindView<FrameLayout>(this, R.id.container)
    private lateinit var appBarView: AppBarView
    private var moneyRecord: TextView? = null

    override val contentView: Int
        get() = R.layout.activity_assets

    override fun init() {
        appBarView = findViewById(R.id.v_app_bar)
        // Hiding the tabs and pager first leaves the container visible for the routed pages; only
        // the 1/4 branch undoes this.
        hideAccountEquity()
        if (mOrigin == 0) {
            appBarView.title = getString(R.string.assets_wallet_my)
            // Comparing with == true treats a null result the same as closed.
            if (AppConfig2.instance.isPiggyBankOpen() == true) {//打开
                // A null or false result from the callback hides the button the same way as a
                // closed piggy bank.
                AppConfig2.instance.isShowPiggyBank(callback = {
                    if (it == true) {
                        moneyRecord = findViewById(R.id.money_record)
                        moneyRecord?.visibility = View.VISIBLE
                        moneyRecord?.setOnClickListener {
                            ORouter.create(this).put("origin", 0).nav("wallet_bill")
                        }
                    } else {
                        moneyRecord = findViewById(R.id.money_record)
                        moneyRecord?.visibility = View.GONE
                    }
                })
            } else {//关闭
                moneyRecord = findViewById(R.id.money_record)
                moneyRecord?.visibility = View.GONE
            }

            // The route starts right away and does not wait for the piggy-bank callback.
            ORouter.create(this).nav("account_wallet_assets", 2)
        } else if (mOrigin == 1 || mOrigin == 4) {
            showAccountEquity()
        } else if (mOrigin == 3) {
            appBarView.title = getString(R.string.c2c_account)
            ORouter.create(this).nav("account_c2c_assets", 2)

        } else {
            appBarView.title = getString(R.string.coin_account)
            ORouter.create(this).nav("account_spot_assets", 2)

        }
    }


    override fun onResume() {
        super.onResume()
        // lp is null when the button was never looked up, is hidden, or lacks FrameLayout params,
        // so those cases leave the layout unchanged.
        var lp = moneyRecord?.let {
            if (it.visibility == View.VISIBLE) moneyRecord?.layoutParams as? FrameLayout.LayoutParams
            else null
        }
        lp?.topMargin = AppBarView.getStatusBarHeight()
        lp?.height = appBarView.appBarHeight.toSafeInt()
    }

    private fun hideAccountEquity() {
        tabIndicatorView.visibility = View.GONE
        vpAccountEquity.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    private fun showAccountEquity() {
        tabIndicatorView.visibility = View.VISIBLE
        vpAccountEquity.visibility = View.VISIBLE
        container.visibility = View.GONE
        adapter = AccountEquityPageAdapter(fragmentManager)
        vpAccountEquity.adapter = adapter
        tabIndicatorView.setupWithViewPager(vpAccountEquity)
        tabIndicatorView.resizeTabIndicator()
        tabIndicatorView.setMargin(80)
        // Origin 1 opens page 0 and origin 4 opens page 1.
        vpAccountEquity.currentItem = (if (mOrigin == 1) 0 else 1)
    }

    /**
     * Always true, so this screen always asks for the security check.
     */
    override fun shouldVerify(): Boolean {
        return true
    }

    private var adapter: AccountEquityPageAdapter? = null

    companion object {}

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whichever branch init took.
        KycUtil.release()
    }
}

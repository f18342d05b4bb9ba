/*
 * Lets a user open a margin account after agreeing to the rules. The open button follows the agree
 * box, both at start and on every change. A tap sends the open request only for a logged-in user.
 * On success the margin status is stored for the account that made the request and the screen
 * closes.
 */
package com.caltezo.okex.ui.spot.margin

import android.widget.CheckBox
import android.widget.TextView
import com.caltezo.biz.bean.spot.OpenMarginReq
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.manager.MarginStatusManager
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

/**
 * 开通杠杆账户: the user reads the margin rules, agrees to them and opens the margin account.
 */
class OpenMarginActivity : BaseActivity(), SecurityScreen {

    override val contentView = R.layout.activity_open_margin

    private val cbAgree by bindView<CheckBox>(R.id.cb_agree)
    private val tvRules by bindView<TextView>(R.id.tv_rules)
    private val btnOpen by bindView<TextView>(R.id.btn_open)
    private val appBar by bindView<AppBarView>(R.id.v_app_bar)

    override fun init() {
        appBar.setTitle(getString(R.string.margin_open_title))
        tvRules.setOnClickListener {
            // The rules link opens the web route with the page address read from configuration.
            ORouter.create(this).put("url", getConfigValue<String>("KEY_MARGIN_DESC_URL")).nav("web")
        }
        // The button state is set from the box before the listener is attached, so the screen
        // starts in the right state.
        btnOpen.isEnabled = cbAgree.isChecked
        cbAgree.setOnCheckedChangeListener { _, checked -> btnOpen.isEnabled = checked }
        btnOpen.setOnClickListener { openMargin() }
    }

    private fun openMargin() {
        // A user who is not logged in is sent to the login route, and no request is made.
        if (!AccountManager.getInstance().isLoggedIn) {
            ORouter.create(this).nav("login")
            return
        }
        // The login name is read before the request, so the stored status belongs to the account
        // that asked.
        val loginName = AccountManager.getInstance().currentAccount.loginName
        // Disabled while the request runs, so a second tap cannot send it again.
        btnOpen.isEnabled = false
        showLoading()
        RequestManager.createService(SpotApiService::class.java).openUserMarginStatus(OpenMarginReq())
                .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this) {
                    override fun onResponse(resp: BaseResp<Int>?): Boolean {
                        dismissLoading()
                        // Re-enabled according to the box, in the same way as on the exception
                        // path.
                        btnOpen.isEnabled = cbAgree.isChecked
                        if (resp?.code == 0) {
                            // The status is stored as open before the screen finishes.
                            MarginStatusManager.setStatus(loginName, true)
                            toastResource(R.string.margin_open_success)
                            finish()
                        } else {
                            // Any other code shows the server's message.
                            toast(resp?.msg)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean {
                        dismissLoading()
                        btnOpen.isEnabled = cbAgree.isChecked
                        toastResource(R.string.request_fail)
                        return true
                    }
                })
    }
}

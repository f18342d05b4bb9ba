package com.caltezo.okex.ui.mine.security

import com.caltezo.core.base.ContainerActivity
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * 设置资金密码: the fund password page on its own, for the operations that need one first
 * (SetTradePwdInterceptor).
 */
class TradePwdActivity : ContainerActivity() {

    override val contentView: Int = R.layout.activity_container

    override fun init() {
        // A recreated screen has its page back already.
        if (fragmentManager.backStackEntryCount == 0) {
            ORouter.create(this).put("isReset", false).nav("modify_assets_pass")
        }
    }
}

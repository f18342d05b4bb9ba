package com.caltezo.okex.ui.mine.security

import com.caltezo.core.base.ContainerActivity
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * 绑定手机: the phone binding page on its own, for the operations that need a bound phone first
 * (BindPhoneInterceptor, the C2C trade pages).
 */
class BindPhoneActivity : ContainerActivity() {

    override val contentView: Int = R.layout.activity_container

    override fun init() {
        // A recreated screen has its page back already.
        if (fragmentManager.backStackEntryCount == 0) {
            ORouter.create(this).put("isBind", true).nav("modify_phone")
        }
    }
}

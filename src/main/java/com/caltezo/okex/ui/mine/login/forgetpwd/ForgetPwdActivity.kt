package com.caltezo.okex.ui.mine.login.forgetpwd

import com.caltezo.core.base.ContainerActivity
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * 忘记登录密码: hosts the two steps, the account check (forget_pwd1) and the new password
 * (forget_pwd2), in its container.
 */
class ForgetPwdActivity : ContainerActivity() {

    override val contentView: Int = R.layout.activity_forget_pwd

    override fun init() {
        // Opened by its own name (not by a step's route, which places its step itself), or
        // recreated with its steps restored.
        if (!intent.hasExtra("route_task_auto") && fragmentManager.findFragmentById(R.id.container) == null) {
            ORouter.create(this).nav("forget_pwd1")
        }
    }
}

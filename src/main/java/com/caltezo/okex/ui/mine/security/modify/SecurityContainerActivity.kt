/*
 * Opens one security-modification screen chosen by the integer type. The init method maps type to
 * a router route and passes a flag that sets that screen's mode, such as reset versus first set,
 * bind versus unbind, or auth_type 1 versus 2. Values outside 1 to 9, including the default 0,
 * navigate nowhere.
 */
package com.caltezo.okex.ui.mine.security.modify

import com.caltezo.core.base.ContainerActivity
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * Container Page For Security Modification
 */
class SecurityContainerActivity : ContainerActivity() {

    /**
     * Exposed as a plain Java field, and it must hold the wanted value before init runs, since
     * init reads it only once.
     */
    @JvmField
    var type : Int = 0
    override val contentView: Int = R.layout.activity_container

    companion object {}

    override fun init() {
        // 根据类型选择要显示的Fragment
        when (type) {
            1 -> {
                // 修改登录密码
                ORouter.create(this).nav("modify_login_pass", 2)
            }
            // Cases 2 and 7 reach the same route and differ only in isReset, which is true here
            // and false there.
            2 -> {
                ORouter.create(this)
                        .put("isReset", true)
                        .nav("modify_assets_pass", 2)
            }
            3 -> {
                ORouter.create(this)
                        .put("isReset", false)
                        .nav("modify_google_code", 2)
            }
            4 -> {
                ORouter.create(this)
                        .put("isReset", true)
                        .nav("modify_google_code", 2)
            }
            5 -> {
                ORouter.create(this)
                        .put("isBind", true)
                        .nav("modify_phone", 2)
            }
            6 -> {
                ORouter.create(this)
                        .put("isBind", false)
                        .nav("modify_phone", 2)
            }
            7 -> {
                ORouter.create(this)
                        .put("isReset", false)
                        .nav("modify_assets_pass", 2)
            }
            8 -> {
                ORouter.create(this)
                        .put("auth_type", 1)
                        .nav("route_auth_second", 2)
            }
            9 -> {
                ORouter.create(this)
                        .put("auth_type", 2)
                        .nav("route_auth_second", 2)
            }
        }
    }
}

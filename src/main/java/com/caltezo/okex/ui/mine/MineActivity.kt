package com.caltezo.okex.ui.mine

import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R

/**
 * 个人中心 (route user_center): hosts the user centre page.
 */
class MineActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_container

    override fun init() {
        if (fragmentManager.findFragmentById(R.id.fl_container) == null) {
            // The only page of the screen is the current one, so the lazy page refreshes on return.
            val fragment = MineFragmentV2()
            fragment.userVisibleHint = true
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commit()
        }
    }
}

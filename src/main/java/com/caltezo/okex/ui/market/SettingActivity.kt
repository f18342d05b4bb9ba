/*
 * Settings screen that wires a SettingPresenter to itself, declares a content view value of -1 and
 * has an empty init step.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.BaseMvpActivity

/**
 * 设置页面
 *
 * @property contentView Int
 */
class SettingActivity : BaseMvpActivity<SettingContract.View, SettingContract.Presenter>(), SettingContract.View {

    override fun getPresenter(): SettingContract.Presenter {
        return SettingPresenter()
    }

    override val contentView = -1

    override fun init() {

    }
}

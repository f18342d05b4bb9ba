package com.caltezo.okex.ui.market

import com.caltezo.rxutils.SubHelper

/**
 * Presenter of the market settings screen, which loads nothing yet; it only holds its view while
 * the screen lives.
 */
class SettingPresenter : SettingContract.Presenter {

    private var view: SettingContract.View? = null

    override fun init(baseView: SettingContract.View) {
        view = baseView
    }

    override fun attachView() {
        view?.dismissLoading()
    }

    override fun detachView() {
        SubHelper.unsubscribe(this)
    }

    override fun release() {
        view = null
    }
}

package com.caltezo.okex.ui.futures

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * The pages of the delivery futures tab: open and close (0, 1) are open to everyone; the open
 * orders and the positions (2, 3) need a login, so selecting them logged out asks the user to log
 * in and goes back to the open page.
 */
class FuturesPresenter : FuturesContract.Presenter {

    private var mView: FuturesContract.View? = null

    /** The page that was selected last; a page wanting a login is only remembered once allowed. */
    private var mSelectedPage = 0

    override fun init(baseView: FuturesContract.View) {
        mView = baseView
    }

    override fun attachView() {
        if (AccountManager.getInstance().isLoggedIn()) {
            mView?.dismissDialog()
        } else if (needsLogin(mSelectedPage)) {
            mSelectedPage = 0
            mView?.showSelected(0)
        }
    }

    override fun detachView() {
        mView?.dismissDialog()
    }

    override fun release() {
        mView = null
    }

    override fun handlePageSelected(position: Int) {
        if (needsLogin(position) && !AccountManager.getInstance().isLoggedIn()) {
            mView?.showSelected(0)
            mView?.showNeedLoginDialog(OKexApp.getApplication().getString(R.string.futures_need_login)) {
                mView?.showLoginPage()
            }
        } else {
            mSelectedPage = position
            mView?.showSelected(position)
        }
    }

    private fun needsLogin(position: Int): Boolean = position >= 2
}

package com.caltezo.okex.ui.swap

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * The swap page's tabs: opening and closing positions are open to anyone, the open orders and the
 * positions (pages 2 and 3) only to a logged-in user, who is otherwise asked to log in.
 */
class FuturesPresenter : FuturesContract.Presenter {

    private var mView: FuturesContract.View? = null
    private val mModel: FuturesContract.Model = FuturesModel()

    override fun init(baseView: FuturesContract.View) {
        mView = baseView
    }

    /**
     * Back from logging in, the login question is closed.
     */
    override fun attachView() {
        if (AccountManager.getInstance().isLoggedIn()) {
            mView?.dismissDialog()
        }
    }

    override fun detachView() {
        mView?.dismissDialog()
        mModel.release()
    }

    override fun release() {
        mModel.release()
        mView = null
    }

    override fun handlePageSelected(position: Int) {
        if (position >= FIRST_LOGIN_PAGE && !AccountManager.getInstance().isLoggedIn()) {
            mView?.showNeedLoginDialog(OKexApp.getApplication().getString(R.string.swap_need_login)) {
                mView?.showLoginPage()
            }
            mView?.showSelected(0)
            return
        }
        mView?.showSelected(position)
    }

    companion object {
        private const val FIRST_LOGIN_PAGE = 2
    }
}

/*
 * Decides what the spot view shows for margin. After init stores the view, judgeMargin checks
 * login and, if the user is logged in, asks MarginStatusManager about the current account and maps
 * the reply onto view calls.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.toast
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.manager.MarginStatusManager

class SpotPresenter : SpotContract.Presenter {

    override fun attachView() {

    }

    override fun release() {
        mModel.release()
    }

    override fun detachView() {
    }


    /**
     * Null until init, and every call goes through ?., so calls made before init do nothing.
     */
    private var mView: SpotContract.View? = null

    override fun init(baseView: SpotContract.View) {
        mView = baseView
    }


    private val mModel: SpotModel = SpotModel()



    override fun judgeMargin() {
        // 判断登不登录
        if (!AccountManager.getInstance().isLoggedIn) {
            mView?.showLoginPage()
        } else {
            val accountName = AccountManager.getInstance().currentAccount.loginName
            MarginStatusManager.getStatus(accountName, {
                // True selects position 1, false dismisses the dialog, and a failed request only
                // shows a toast.
                if (it) {
                    mView?.showSelected(1)
                } else if (!it) {
                    mView?.dismissDialog()
                }
            }, { toast(OKexApp.getApplication().getString(R.string.request_fail)) })
        }
    }
}

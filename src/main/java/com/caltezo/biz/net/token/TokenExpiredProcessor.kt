/*
 * Reacts to an expired-token response by always logging the current account out, then optionally
 * finishing the given Activity, toasting the response message and opening the login route, each
 * step switched by its constructor flag.
 */
package com.caltezo.biz.net.token

import android.app.Activity
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.orouter.ORouter

class TokenExpiredProcessor(closeWhenExpired: Boolean = false,
                            loginWhenExpired: Boolean = false,
                            showMessage: Boolean = false,
                            context: Activity?) {

    val mCloseWhenExpired = closeWhenExpired
    val mLoginWhenExpired = loginWhenExpired
    val mShowMessage = showMessage
    val mContext = context

    fun <T> process(resp: BaseResp<T>) {
        // Logout runs first and ignores every flag, before the Activity may be finished.
        AccountManager.getInstance().logout()

        if (mCloseWhenExpired) {
            mContext?.finish()
        }

        if (mShowMessage) {
            resp.msg.toast()
        }

        if (mLoginWhenExpired) {
            ORouter.create(mContext).nav("login")
        }
    }
}

package com.caltezo.biz.net.ws

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory

object WsManager {

    /**
     * Ends the v2 socket session of the logged-in user, as the logout event does; nothing is sent
     * without a token or an open socket.
     */
    fun logout() {
        val token = AccountManager.getInstance().currentAccount.loginToken
        val ws2 = ServiceFactory.createService(WsService2::class.java)
        if (!TextUtils.isEmpty(token) && ws2 != null && ws2.isOpen()) {
            ws2.wsLogout(LoginWsBean(token)).send()
        }
    }
}

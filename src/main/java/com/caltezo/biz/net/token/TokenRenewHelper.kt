/*
 * Copies a refreshed login token from response headers into the current account, but only when it
 * differs from the stored one.
 */
package com.caltezo.biz.net.token

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import okhttp3.Headers

object TokenRenewHelper {
    fun renewTokenIfNeed(headers: Headers?) {
        if (headers != null) {
            val newToken = headers.get("x-ok-token")
            // A missing or empty header is ignored, so it never clears the stored token.
            if (!newToken.isNullOrEmpty()) {
                val account: AccountManager.Account = AccountManager.getInstance().currentAccount
                val loginToken = account.getLoginToken()
                if (!TextUtils.equals(newToken, loginToken)) {
                    AccountManager.getInstance().updateLoginToken(newToken)
                }
            }
        }
    }
}

/*
 * Fetches the logged-in user's C2C account, using the id from C2CConfig, and stores it with
 * OtcUserManager.setUserVo before passing it to the callback. When logged out, no request is made.
 * The callback runs only for a response that passes isSucceedAndDataValid. An error or a rejected
 * response leaves the stored account unchanged and skips the callback. The subscription is
 * registered with this object as its holder.
 */
package com.caltezo.otc.user

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CUserReq
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

/**
 * Loads the current user's C2C account and keeps it in OtcUserManager. Logged out, nothing is
 * loaded and the callback is not called.
 */
object UserInfoLoader {

    fun load(callback: (UserVo) -> Unit) {
        if (!AccountManager.getInstance().isLoggedIn) {
            return
        }
        RequestManager.createService(C2CApiService::class.java).loadUserInfo(C2CUserReq(C2CConfig.getUserId()))
                .subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {
                    override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                        if (resp != null && resp.isSucceedAndDataValid()) {
                            OtcUserManager.setUserVo(resp.data!!)
                            callback(resp.data!!)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }
}

package com.caltezo.otc.user

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.rxutils.RxBus

/**
 * The C2C account of the logged-in user (/v3/c2c/accounts/current) as last loaded by
 * UserInfoLoader. An empty UserVo stands for a logged-out or not yet loaded user; it is emptied
 * again whenever the app account changes.
 */
object OtcUserManager {

    private var mUserVo = UserVo()

    init {
        RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout").subscribe {
            mUserVo = UserVo()
        }
    }

    fun getUserVo(): UserVo = mUserVo

    fun setUserVo(userVo: UserVo) {
        mUserVo = userVo
    }

    /** Whether the user may take ads at all: logged in, with the C2C account loaded. */
    fun isTradeable(): Boolean = AccountManager.getInstance().isLoggedIn && mUserVo.userId != 0L

    /** Completed orders among the finished ones (completed and cancelled), 0 with none. */
    fun getCompletionRate(): Double {
        val finished = mUserVo.completedOrderQuantity + mUserVo.cancelledOrderQuantity
        return if (finished == 0) 0.0 else mUserVo.completedOrderQuantity.toDouble() / finished
    }

    /** Merchants are the certified (and diamond) C2C users. */
    fun isMerchant(): Boolean = mUserVo.type == "certified" || mUserVo.type == "diamond"
}

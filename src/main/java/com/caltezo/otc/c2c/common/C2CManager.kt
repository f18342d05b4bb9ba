package com.caltezo.otc.c2c.common

import com.caltezo.otc.user.UserInfoLoader
import com.caltezo.rxutils.SubHelper

/**
 * Starts the C2C data of the main screen: the list of pairs (which also selects the default pair)
 * and the user's C2C account. pause() drops the account load still under way when the main screen
 * leaves.
 */
object C2CManager {

    fun init() {
        C2CCoinsManager.loadOtcCoin { }
        UserInfoLoader.load { }
    }

    fun pause() {
        SubHelper.unsubscribe(UserInfoLoader)
    }
}

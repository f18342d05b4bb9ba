package com.caltezo.otc

import com.caltezo.biz.config.getConfigValue
import com.caltezo.otc.user.OtcUserManager

/**
 * Switches of the C2C module: whether the broker offers C2C trading, and whether the user is a
 * merchant.
 */
object OtcSwitch {

    val isC2CEnabled: Boolean
        get() = getConfigValue("KEY_IS_C2C_ENABLE", false)

    val isMerchant: Boolean
        get() = OtcUserManager.isMerchant()
}

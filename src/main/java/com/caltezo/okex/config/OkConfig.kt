package com.caltezo.okex.config

import android.app.Fragment
import com.caltezo.biz.common.AppVersionManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.okex.ui.home.HomeFragment
import com.caltezo.okex.ui.home.OpenEXHomeFragment

/**
 * What kind of app this build is: a swap-only app (KEY_IS_SWAP_APP) skips the spot, futures and
 * C2C start-up; the exchange's own app is app type 0, a broker's white-label app type 1.
 */
object OkConfig {

    @JvmStatic
    fun isSwap(): Boolean = getConfigValue("KEY_IS_SWAP_APP", false)

    @JvmStatic
    fun isOkex(): Boolean = AppVersionManager.appType == 0

    /**
     * The page of the home tab: the exchange's own home, or a white-label app's.
     */
    @JvmStatic
    fun getHomeFragment(): Fragment = if (isOkex()) HomeFragment() else OpenEXHomeFragment()
}

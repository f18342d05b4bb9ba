package com.caltezo.okex.config

import android.content.Context
import com.caltezo.biz.config.getConfigValue

/**
 * Whether assets are also shown in a valuation currency chosen by the user (the currencies and
 * their rates are then loaded by the main screen).
 */
object ValuationConfig {

    @JvmStatic
    fun isEnabled(context: Context): Boolean = getConfigValue("KEY_ENABLE_VALUATION_CURRENCY", true)
}

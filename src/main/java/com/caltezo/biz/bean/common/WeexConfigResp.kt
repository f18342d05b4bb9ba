/*
 * Declares a list type for Weex configuration entries and the constant keys and values used with
 * them.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
class WeexConfigResp : ArrayList<WeexConfigData>()

const val MIN_ANDROID = "min_android"
const val JSBRAGE_VERSIONCODE = "1.1.0"
const val WEEX_SDK = "jssdk"
const val WEEX_THEME = "theme"
const val REDBAG_CONFIG = "redbag"
const val WEEX_STATUSHBARHEIGHT = "statusBarHeight"
const val OKEX_BROKERID = "0"
const val OKEX_BROKERDOMAIN = "www.exchange.example"

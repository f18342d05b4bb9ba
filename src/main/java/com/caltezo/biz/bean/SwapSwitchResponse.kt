package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The operation strategies of an app, encrypted in info.
 */
@Keep
class SwapSwitchResponse {
    var bundleId: String? = null
    var info: String? = null
}

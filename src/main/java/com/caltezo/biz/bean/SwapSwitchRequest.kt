package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Asks for the operation strategies of the app with this bundle id.
 */
@Keep
class SwapSwitchRequest(var bundleId: String)

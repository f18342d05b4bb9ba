package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Kept from shrinking. The response body is the list itself.
 */
@Keep
class WeexConfigResp : ArrayList<WeexConfigData>()

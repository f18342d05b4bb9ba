package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The version check: appType decides which app the build acts as (1 locks one exchange).
 */
@Keep
class CheckVersionResp {
    var appType: Int = 0
}

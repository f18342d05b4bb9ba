package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Whether the favourite is pinned now.
 */
@Keep
class TopResp {
    var top: Boolean = false
}

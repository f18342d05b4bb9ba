package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The description of a spot currency, shown on the chart's introduction tab.
 */
@Keep
class CoinDesc {
    var fullName: String? = null
    var description: String? = null
    var website: String? = null
}

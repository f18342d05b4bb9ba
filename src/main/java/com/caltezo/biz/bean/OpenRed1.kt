package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The red-packet activity (activityId), whose status 0 is off; futures lists the coins (symbol) and perpetuals the
 * swap contracts (contract) it runs for.
 */
@Keep
class OpenRed1 {
    var activityId: Long = 0
    var status: Int = 0
    var futures: ArrayList<Item>? = null
    var perpetuals: ArrayList<Item>? = null

    @Keep
    class Item {
        var symbol: String? = null
        var contract: String? = null
    }
}

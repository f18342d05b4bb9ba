/*
 * The index price as a string, with its change percentage as a double.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class NewIndexTickerResp {
    var changePercent: Double = 0.0
    var index: String = ""
}

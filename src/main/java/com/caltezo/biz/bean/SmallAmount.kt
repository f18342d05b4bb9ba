package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Below smallAmount a balance of the coin name counts as dust and may be hidden.
 */
@Keep
class SmallAmount {
    var name: String = ""
    var smallAmount: Double = 0.0
}

package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The most that can be moved between the two accounts of a transfer.
 */
@Keep
class AvailableUserBalance {
    var max: Double = 0.0
}

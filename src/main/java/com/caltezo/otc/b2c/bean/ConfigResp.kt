package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * C2C settings (/v3/c2c/configs/): a buyer may cancel an order within
 * manualCancelOrderWithinMinutes of its creation.
 */
@Keep
class ConfigResp {
    var manualCancelOrderWithinMinutes: Int = 0
}

package com.caltezo.otc.c2c.bean

import com.caltezo.otc.b2c.bean.ConfigResp

/**
 * What the order detail screen shows at once: the order, the C2C settings and whether a trade
 * password is required.
 */
class C2COrdersMergeData(
        var c2cOrder: C2COrderDetail? = null,
        var config: ConfigResp? = null,
        var isNeedTradePwd: Boolean = false
)

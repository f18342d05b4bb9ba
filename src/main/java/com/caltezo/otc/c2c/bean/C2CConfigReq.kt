package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * The C2C settings (/v3/c2c/configs/) of a fiat currency.
 */
@Keep
class C2CConfigReq(var quoteCurrency: String = "")

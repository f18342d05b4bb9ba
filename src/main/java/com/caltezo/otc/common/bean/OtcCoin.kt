package com.caltezo.otc.common.bean

import android.support.annotation.Keep

/**
 * The selected pair: legal is the fiat side, digital the coin side.
 */
@Keep
class OtcCoin(var legal: CurrencyPairVo? = null, var digital: CurrencyPairVo? = null)

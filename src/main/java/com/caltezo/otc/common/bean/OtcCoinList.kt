package com.caltezo.otc.common.bean

import android.support.annotation.Keep

/**
 * Description：在售币对list
 */
@Keep
class OtcCoinList : ArrayList<CurrencyPairVo>()

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The USD/CNY rate of the futures market (not wrapped in BaseResp). No caller reads its fields yet.
 */
@Keep
class ExchangeRateResp

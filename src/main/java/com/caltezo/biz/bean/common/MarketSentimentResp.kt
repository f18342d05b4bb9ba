package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The market sentiment (long and short votes). No caller uses its fields yet.
 */
@Keep
class MarketSentimentResp

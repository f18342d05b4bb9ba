package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Asks for the market sentiment of a coin. No caller uses its fields yet.
 */
@Keep
class MarketSentimentReq

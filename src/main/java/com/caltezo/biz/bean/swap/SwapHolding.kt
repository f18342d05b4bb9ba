package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * One entry of SwapNewFuturesHoldingResp. No screen reads its fields yet.
 */
@Keep
class SwapHolding

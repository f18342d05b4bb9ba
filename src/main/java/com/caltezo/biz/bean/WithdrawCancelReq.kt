package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Cancels a pending crypto withdrawal.
 */
@Keep
class WithdrawCancelReq(var orderId: Long, var currencyId: Int)

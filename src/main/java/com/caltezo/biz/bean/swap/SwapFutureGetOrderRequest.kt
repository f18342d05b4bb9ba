/*
 * Empty class with no members, marked @Keep so code shrinking does not remove it.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapFutureGetOrderRequest

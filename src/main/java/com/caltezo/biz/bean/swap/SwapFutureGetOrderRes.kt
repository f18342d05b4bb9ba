/*
 * Orders starts null, so readers must handle a reply without a list.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Reply to SwapFutureGetOrderReq.
 */
@Keep
class SwapFutureGetOrderRes {
    var orders: ArrayList<OrderBean>? = null
}

package com.caltezo.otc.b2c.bean

/**
 * Posted on RxBus after each order page load; isZero means the first page came back empty.
 */
class OtcOrderCompleteEvent {
    var isZero: Boolean = false
}

package com.caltezo.core.net.common

import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.event.RequestEvent
import com.caltezo.rxutils.RxBus

/**
 * Looks at each parsed answer of the APIs that use it: an expired login is announced on the RxBus
 * as a [RequestEvent] of type [RequestEvent.TYPE_TOKEN_EXPIRED]. The answer is returned as it is.
 */
object ResponseChecker {

    fun <T> check(result: T): T {
        if (result is BaseResp<*> && result.isTokenExpired) {
            RxBus.post(RequestEvent(RequestEvent.TYPE_TOKEN_EXPIRED, result.code, result.msg))
        }
        return result
    }
}

package com.caltezo.biz.net.token

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

/**
 * An HttpCallback that hands a response telling of an expired login token to its
 * TokenExpiredProcessor (log out, then close, tell or go to login as the processor says).
 * Subclasses call super.onResponse first; it returns true when the token had expired.
 */
abstract class TokenAwareHttpCallback<T : BaseResp<*>>(tag: Any, private val processor: TokenExpiredProcessor) : HttpCallback<T>(tag) {

    override fun onResponse(resp: T): Boolean {
        if (resp.isTokenExpired()) {
            processor.process(resp)
            return true
        }
        return false
    }

    /** A request that fails is left to the default handling, as SimpleHttpCallback does. */
    override fun onFail(e: HttpException?): Boolean = false
}

package com.caltezo.okex.extension

import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R

/**
 * The text shown for a failed request: a network failure as such, an API error by its own
 * message, anything else as a failed request.
 */
object ExceptionMessages {

    fun getExceptionMessage(e: HttpException?): String {
        val context = AppContextHolder.getContext()
        return when {
            e == null -> context.getString(R.string.request_fail)
            e.code == HttpException.CODE_NETWORK -> context.getString(R.string.network_error)
            e.message.isNullOrEmpty() -> context.getString(R.string.request_fail)
            else -> e.message!!
        }
    }
}

/*
 * Extends the HttpException error callback with a typed success result.
 */
package com.caltezo.core.common

interface OnNewLoadDataCallback<T> : OnNewLoadDataError {
    fun onLoadDataSuccess(data: T)
}

/*
 * Callback for reporting a failed data load with an optional throwable.
 */
package com.caltezo.core.common

interface OnLoadDataError {
    fun onLoadDataError(throwable: Throwable?)
}

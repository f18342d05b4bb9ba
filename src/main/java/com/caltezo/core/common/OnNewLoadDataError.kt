/*
 * Error callback for loads that fail with a nullable HttpException.
 */
package com.caltezo.core.common

import com.caltezo.core.net.http.HttpException

interface OnNewLoadDataError {
    fun onLoadDataError(exception: HttpException?)
}

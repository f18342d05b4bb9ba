/*
 * Sorts each BaseResp into success or failure: valid responses pass their data to
 * onResponseSucceed, and others pass an InvalidResponseException built from the code and message.
 */
package com.caltezo.core.arch.reactivex

import com.caltezo.core.net.http.BaseResp

abstract class RxResponse<T> : RxNext<BaseResp<T>>() {
  override fun accept(resp: BaseResp<T>) {
    if (isValidResponse(resp)) {
      onResponseSucceed(resp.data)
    } else {
      onResponseFailed(InvalidResponseException(resp.code, resp.msg))
    }
  }

  open fun isValidResponse(resp: BaseResp<T>): Boolean {
    return resp.isSucceedAndDataValid()
  }

  abstract fun onResponseSucceed(data: T?)

  abstract fun onResponseFailed(e: Throwable)
}

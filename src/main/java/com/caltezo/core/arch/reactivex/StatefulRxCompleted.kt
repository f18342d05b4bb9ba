/*
 * On completion, updates the given StatefulRxLiveData with the version captured when this was
 * constructed.
 */
package com.caltezo.core.arch.reactivex

import com.caltezo.core.arch.data.StatefulRxLiveData

open class StatefulRxCompleted<T>(val liveData: StatefulRxLiveData<T>, val version: Int) : RxCompleted() {
  override fun run() {
    liveData.update(version)
  }
}

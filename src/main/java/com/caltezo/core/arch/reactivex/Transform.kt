package com.caltezo.core.arch.reactivex

import io.reactivex.functions.Function

open class Transform<T, R> : Function<T, R> {
  // Base implementation maps every value to null.
  override fun apply(t: T): R? {
    return null
  }
}

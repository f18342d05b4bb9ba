/*
 * Returns the Android context that AppContextHolder holds.
 */
package com.caltezo.core.appdelegate

import android.content.Context
import com.caltezo.core.app.AppContextHolder

object OKCtx {

  fun get(): Context {
    return AppContextHolder.getContext()
  }

}

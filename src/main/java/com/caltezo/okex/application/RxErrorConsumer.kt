package com.caltezo.okex.application

import android.util.Log
import com.caltezo.okex.util.BuglyHelper
import io.reactivex.functions.Consumer

/**
 * Errors that reached no subscriber (RxJavaPlugins' handler): logged and reported as caught
 * crashes instead of ending the app.
 */
object RxErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("RxErrorConsumer", "undelivered error", e)
        BuglyHelper.postCatchedException(e)
    }
}

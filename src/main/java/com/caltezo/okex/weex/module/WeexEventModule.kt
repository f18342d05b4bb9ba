package com.caltezo.okex.weex.module

import com.caltezo.rxutils.RxBus
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * Weex module "event": a page posts an app event by name (e.g. "ev_account_change") on the app's
 * event bus.
 */
class WeexEventModule : WXModule() {

    @JSMethod(uiThread = true)
    fun post(event: String?) {
        if (!event.isNullOrEmpty()) {
            RxBus.post(event)
        }
    }
}

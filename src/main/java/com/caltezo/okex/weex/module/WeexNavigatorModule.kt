package com.caltezo.okex.weex.module

import android.app.Activity
import com.caltezo.biz.common.WebNavigator
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * Weex module "ok-navigator": a page opens another page (a web or Weex address, or a route name)
 * or closes its own.
 */
class WeexNavigatorModule : WXModule() {

    @JSMethod(uiThread = true)
    fun push(url: String?, callback: JSCallback?) {
        val context = mWXSDKInstance?.context
        if (context == null || url.isNullOrEmpty()) {
            callback?.invoke("failed")
            return
        }
        WebNavigator.open(context, url)
        callback?.invoke("success")
    }

    @JSMethod(uiThread = true)
    fun pop(callback: JSCallback?) {
        val activity = mWXSDKInstance?.context as? Activity
        activity?.finish()
        callback?.invoke(if (activity != null) "success" else "failed")
    }
}

package com.caltezo.okex.weex.module

import android.content.Context
import com.caltezo.okex.wiget.web.BridgeWebViewManager
import com.caltezo.okex.wiget.web.WebViewBridge

/**
 * The bridge calls of Weex pages ("jsbridge" module): the same methods as web pages, answered
 * through the callback of the latest call.
 */
class WeexJsBridgeManager(context: Context, private var callback: BridgeWebViewManager.Callback)
    : WebViewBridge(context, null) {

    init {
        mCallback = BridgeWebViewManager.BridgeWebViewManagerCallback { funcName, data ->
            callback.callback(funcName, data)
        }
    }

    fun updateCallback(callback: BridgeWebViewManager.Callback) {
        this.callback = callback
    }
}

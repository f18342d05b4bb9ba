/*
 * Lets Weex JavaScript call the native JS bridge through execute. execute checks and parses the
 * message string, then requires success and fail function names. It stores the JS callbacks under
 * those names and dispatches the message through one shared WeexJsBridgeManager. Replies come back
 * through the manager's callback and are routed by funcName to the stored JSCallback. debugLog
 * only shows a toast.
 */
package com.caltezo.okex.wiget.web.weex

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.caltezo.jsbridge.JsBridgeUtils
import com.caltezo.jsbridge.Message
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.weex.module.WeexJsBridgeManager
import com.caltezo.okex.wiget.web.BridgeWebViewManager
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class WeexJsBridgeModule(val mContext: Context = OKexApp.getApplication()) : WXModule() {

    var weexJsBridgeManager:WeexJsBridgeManager? = null

    /**
     * Entries are overwritten but never removed here, so a name keeps its latest callback and may
     * fire again on later replies.
     */
    private val pendingCallbacks: MutableMap<String?, JSCallback?> =
        java.util.Collections.synchronizedMap(HashMap<String?, JSCallback?>())

    /**
     * One manager is kept per module. Later calls only swap its callback; replies are routed by
     * funcName to the callbacks registered for that name.
     */
    private fun initJsBridgeManagerIfNeed(callback: BridgeWebViewManager.Callback) {
        if (weexJsBridgeManager != null){
            weexJsBridgeManager?.updateCallback(callback)
        }else{
            weexJsBridgeManager = WeexJsBridgeManager(mContext, callback)
        }
    }

    /**
     * Weex runs this on the UI thread.
     */
    @JSMethod(uiThread = true)
    fun execute(messageStr: String?, successCallback: JSCallback?, failCallback: JSCallback?) {
        // A null or empty message fails at once, and nothing is dispatched.
        if (TextUtils.isEmpty(messageStr)) {
            Log.e("weex", "jsBridge->message is empty")
            invokeCallback(failCallback, "message is empty")
            return
        }
        val msg: Message? = JsBridgeUtils.parseMessage(messageStr)
        if (msg == null) {
            Log.e("weex", "jsBridge->invalid message:$messageStr")
            invokeCallback(failCallback, "invalid data format")
            return
        }
        Log.i("weex", "message:$messageStr")

        val successFunName = msg.success
        val failFunName = msg.fail
        // Both names are required, so a message that lacks either one is rejected before any
        // callback is stored.
        if (TextUtils.isEmpty(successFunName) || TextUtils.isEmpty(failFunName)) {
            invokeCallback(failCallback, "invalid func name:(successFuncName:$successFunName failFuncName:$failFunName)")
            Log.e("weex", "jsBridge->invalid func name:(successFuncName:$successFunName failFuncName:$failFunName)")
            return
        }
        //如果weex中注册的functionName相同，返回会执行最后一个注册的functionCallback
        pendingCallbacks[failFunName] = failCallback
        // If success and fail share one name, this write wins, so replies to that name always
        // reach successCallback.
        pendingCallbacks[successFunName] = successCallback
        // Each call builds a new routing callback, but the manager is created once and later only
        // has its callback swapped.
        initJsBridgeManagerIfNeed(BridgeWebViewManager.Callback { funcName, param ->
            Log.i("weex", "jsBridge->callback(func:$funcName params:$param)")
            // A funcName with no registered callback is dropped, and no JS callback fires.
            if (pendingCallbacks.containsKey(funcName)) {
                Log.d("weex", "$funcName:$param")
                invokeCallback(pendingCallbacks[funcName], param)
            }
        })

        // Dispatched after both callbacks are stored, so a reply that arrives immediately still
        // finds them.
        JsBridgeUtils.dispatchMessage(weexJsBridgeManager, msg)
    }

    @JSMethod(uiThread = true)
    fun debugLog(message: String) {
        Toast.makeText(OKexApp.getApplication(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null callback is silently skipped.
     */
    fun invokeCallback(callback: JSCallback?, param: Any) {
        callback?.invoke(param)
    }

    companion object {
        var MODULE_NAME = "jsbridge"
    }
}

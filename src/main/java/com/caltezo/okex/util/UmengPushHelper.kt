package com.caltezo.okex.util

import android.app.Application
import android.util.Log
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

/**
 * Registers the device for Umeng push; the token it gets is what the price alerts and the wallet
 * send to the server so that pushes reach this device ("" until one is given).
 */
object UmengPushHelper {

    var deviceToken: String = ""
        private set

    fun init(application: Application) {
        PushAgent.getInstance(application).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                this@UmengPushHelper.deviceToken = deviceToken
            }

            override fun onFailure(code: String, message: String) {
                Log.w("UmengPushHelper", "push registration failed: $code $message")
            }
        })
    }
}

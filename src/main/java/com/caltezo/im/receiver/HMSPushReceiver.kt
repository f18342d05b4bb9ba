/*
 * Receives Huawei push events. A non-empty token is logged and sent to the IM server through
 * EMClient. A null or empty token is only logged as a failure. Click events are logged after the
 * base handler runs.
 */
package com.caltezo.im.receiver

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.huawei.hms.support.api.push.PushReceiver
import com.hyphenate.chat.EMClient
import com.caltezo.im.manager.IMManager

class HMSPushReceiver : PushReceiver() {
    override fun onToken(context: Context?, token: String?) {
        if (!token.isNullOrEmpty()) {
            Log.d(IMManager.TAG, "register huawei hms push token success token:$token")
            EMClient.getInstance().sendHMSPushTokenToServer("", token)
        } else {
            Log.d(IMManager.TAG, "register huawei hms push token fail!")
        }
    }

    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle?) {
        super.onEvent(context, event, extras)
        Log.d(IMManager.TAG, "onEvent click")
    }
}

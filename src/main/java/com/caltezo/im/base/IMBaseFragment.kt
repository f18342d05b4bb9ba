/*
 * Relays IM connection state changes to subclass hooks on the main thread. The fragment registers
 * its inner listener with the EMClient singleton in onActivityCreated. In onDestroy it clears
 * queued messages, then unregisters the listener. Each SDK callback only posts a message code to a
 * main-looper handler, which then calls onNetworkConnected, onNetworkDisconnected or
 * onUserConflict.
 */
package com.caltezo.im.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hyphenate.EMConnectionListener
import com.hyphenate.chat.EMClient
import com.caltezo.core.base.OKBaseFragment

abstract class IMBaseFragment : OKBaseFragment(), EMConnectionListener {
    private val MSG_CONNECTED = 0
    private val MSG_DISCONNECTED = 1
    private val MSG_USER_CONFILCT = 2

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == MSG_CONNECTED -> onNetworkConnected()
                msg.what == MSG_DISCONNECTED -> onNetworkDisconnected()
                msg.what == MSG_USER_CONFILCT -> onUserConflict()
            }
        }
    }

    private val mConnectionListener = object : EMConnectionListener {
        override fun onConnected() {
            mHandler.sendEmptyMessage(MSG_CONNECTED)
        }

        override fun onDisconnected(errorCode: Int) {
            // Any code not listed here counts as a plain disconnect rather than a conflict.
            when (errorCode) {
                // these error codes end the account's session rather than just the connection
                206,
                207,
                216,
                217,
                305 -> {
                    mHandler.sendEmptyMessage(MSG_USER_CONFILCT)
                }
                else -> {
                    mHandler.sendEmptyMessage(MSG_DISCONNECTED)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EMClient.getInstance().addConnectionListener(mConnectionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message, so no hook fires after destroy.
        mHandler.removeCallbacksAndMessages(null)
        EMClient.getInstance().removeConnectionListener(mConnectionListener)
    }

    open fun onNetworkConnected() {

    }

    open fun onNetworkDisconnected() {

    }

    open fun onUserConflict() {

    }
}

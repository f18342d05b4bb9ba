package com.caltezo.biz.net.common

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.utils.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the user's login token (Authorization) and the device id (devId) with every request and
 * socket handshake of the app's clients that does not carry them already, such as the mining
 * pool's Retrofit calls and the websocket connections.
 */
class RequestHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val token = AccountManager.getInstance().currentAccount.loginToken
        if (request.header("Authorization") == null && !TextUtils.isEmpty(token)) {
            builder.header("Authorization", token)
        }
        val deviceId = DeviceUtils.getDeviceId()
        if (request.header("devId") == null && !TextUtils.isEmpty(deviceId)) {
            builder.header("devId", deviceId)
        }
        return chain.proceed(builder.build())
    }
}

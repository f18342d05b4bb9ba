/*
 * Sets up the HTTP client for the OTC API. The base URL and the Referer header both come from the
 * KEY_OKEX_API_URL config value. Response headers go to the superclass first, then to
 * TokenRenewHelper.renewTokenIfNeed. Both decode overloads pass the parsed body through
 * ResponseChecker.check.
 */
package com.caltezo.otc.b2c.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.token.TokenRenewHelper
import com.caltezo.core.net.common.ResponseChecker
import com.caltezo.requests.BaseHttpConfig
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers
import java.util.HashMap

class OtcHttpConfig : BaseHttpConfig() {
    override fun baseUrl(): String {
        return getConfigValue("KEY_OKEX_API_URL")
    }

    override fun name(): String {
        return KEY_OTC
    }

    override fun headers(): Map<String, String> {
        val map = HashMap<String, String>()
        map["Referer"] = getConfigValue("KEY_OKEX_API_URL")
        // The devId header is added only when the device id is non-empty, so an empty id is never
        // sent.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            map["devId"] = DeviceUtils.getDeviceId()
        }
        return map
    }

    override fun defaultParam(): Map<String, Any> {
        // A fresh empty map, so no default parameters are added.
        return HashMap()
    }

    override fun onHeaders(headers: Headers?) {
        super.onHeaders(headers)
        TokenRenewHelper.renewTokenIfNeed(headers)
    }

    companion object {
        /**
         * name() returns this key.
         */
        val KEY_OTC = "otc_api"
    }

    /**
     * Both decode overloads pass the parsed value through ResponseChecker.check before returning
     * it.
     */
    override fun <T> decode(clazz: Class<T>?, resp: String?): T {
        return ResponseChecker.check(super.decode(clazz, resp))
    }

    override fun <T> decode(typeReference: TypeReference<T>?, resp: String?): T {
        return ResponseChecker.check(super.decode(typeReference, resp))

    }

}

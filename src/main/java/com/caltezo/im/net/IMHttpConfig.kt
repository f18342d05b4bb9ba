/*
 * Supplies the settings for HTTP requests registered under the name im_api. The base URL and the
 * Referer header come from app config values. A devId header is added only when the device id is
 * non-empty. Response headers are handed to the token renew helper, and requests carry no default
 * parameters.
 */
package com.caltezo.im.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.token.TokenRenewHelper
import com.caltezo.core.net.common.ResponseChecker
import com.caltezo.requests.BaseHttpConfig
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers

class IMHttpConfig : BaseHttpConfig() {

    companion object {
        val KEY_IM = "im_api"
    }

    override fun name(): String {
        return KEY_IM
    }

    override fun baseUrl(): String {
        // A missing or non-String config value makes this cast throw.
        return getConfigValue("KEY_OKEX_API_URL") as String
    }

    override fun headers(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Referer"] = getConfigValue("KEY_OKEX_REFER_URL") as String
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves devId out.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers["devId"] = DeviceUtils.getDeviceId()
        }
        return headers
    }

    override fun onHeaders(headers: Headers?) {
        super.onHeaders(headers)
        // Runs after the base handling and passes the same headers, possibly null, to the renew
        // check.
        TokenRenewHelper.renewTokenIfNeed(headers)
    }

    override fun defaultParam(): Map<String, Any> {
        return HashMap<String, Any>()
    }

    override fun <T : Any?> decode(clazz: Class<T>?, resp: String?): T {
        // Both decode overloads pass the parsed result through ResponseChecker.check before
        // returning it.
        return ResponseChecker.check(super.decode(clazz, resp))
    }

    override fun <T : Any?> decode(typeReference: TypeReference<T>?, resp: String?): T {
        return ResponseChecker.check(super.decode(typeReference, resp))
    }

}

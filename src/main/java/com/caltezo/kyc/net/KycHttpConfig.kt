/*
 * Configures HTTP requests registered under the name "kyc_api". The base URL and the Referer
 * header both come from the config value KEY_OKEX_API_URL, and a devId header is added when a
 * device id exists. No default parameters are sent. Response headers go to TokenRenewHelper after
 * the base handling, and both decode paths pass the decoded value through ResponseChecker.check
 * before returning it.
 */
package com.caltezo.kyc.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.token.TokenRenewHelper
import com.caltezo.core.net.common.ResponseChecker
import com.caltezo.requests.BaseHttpConfig
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers

/**
 * The KYC requests (KycApiService, BigTradingVerifyApiService): the main API host, its Referer and
 * the device id; the token is renewed from every response and every result is checked.
 */
class KycHttpConfig : BaseHttpConfig() {

    companion object {
        val KEY_KYC = "kyc_api"
    }

    override fun name(): String {
        return KEY_KYC
    }

    override fun baseUrl(): String {
        return getConfigValue("KEY_OKEX_API_URL")
    }

    override fun headers(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Referer"] = getConfigValue("KEY_OKEX_API_URL")
        // An empty or null device id leaves the devId header out rather than sending it blank.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            headers["devId"] = DeviceUtils.getDeviceId()
        }
        return headers
    }

    override fun defaultParam(): Map<String, Any> {
        return HashMap()
    }

    override fun onHeaders(headers: Headers?) {
        super.onHeaders(headers)
        TokenRenewHelper.renewTokenIfNeed(headers)
    }

    override fun <T> decode(clazz: Class<T>?, resp: String?): T {
        return ResponseChecker.check(super.decode(clazz, resp))
    }

    override fun <T> decode(typeReference: TypeReference<T>?, resp: String?): T {
        return ResponseChecker.check(super.decode(typeReference, resp))
    }
}

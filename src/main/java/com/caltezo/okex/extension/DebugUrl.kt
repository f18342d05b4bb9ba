/*
 * Keeps the HTTP, v2 socket and v3 socket addresses in two stores: the runtime config values and
 * SPUtils persistence. Each getter returns the SPUtils value for its key and falls back to the
 * matching config value when nothing is saved there. configUrl writes all three through the
 * setters, updates the broker address when allowed, and then re-initialises the socket client.
 */
package com.caltezo.okex.extension

import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.setConfigValue
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.net.config.OKExRequestsConfig

/**
 * 调试地址持久化key
 */
private var DEBUG_HTTP_URL = "debug_http_url"
private var DEBUG_WS2_URL = "debug_ws2_url"
private var DEBUG_WS3_URL = "debug_ws3_url"

/**
 * 获取SP保存的调试地址，未保存时取配置值
 */
fun getDebugHttp(): String = SPUtils.getString(DEBUG_HTTP_URL, getConfigValue<String>("KEY_OKEX_API_URL"))

fun getDebugWs2(): String = SPUtils.getString(DEBUG_WS2_URL, getConfigValue<String>("KEY_OKEX_WS_URL"))

fun getDebugWs3(): String = SPUtils.getString(DEBUG_WS3_URL, getConfigValue<String>("KEY_OKEX_WS_V3_URL"))

/**
 * 保存调试地址
 */
fun setDebugHttp(url: String) {
    // The config value is set as well as the SPUtils entry, so both stores hold the same address
    // after this call.
    setConfigValue("KEY_OKEX_API_URL", url)
    SPUtils.put(DEBUG_HTTP_URL, url)
}

fun setDebugWs2(url: String) {
    setConfigValue("KEY_OKEX_WS_URL", url)
    SPUtils.put(DEBUG_WS2_URL, url)
}

fun setDebugWs3(url: String) {
    setConfigValue("KEY_OKEX_WS_V3_URL", url)
    SPUtils.put(DEBUG_WS3_URL, url)
}

/**
 * 设置地址
 */
fun configUrl(endPoint: UrlElement) {
    setDebugHttp(endPoint.httpUrl)
    setDebugWs2(endPoint.v2SocketUrl)
    setDebugWs3(endPoint.v3SocketUrl)
    configBrokerApiUrl(endPoint)
    // Runs last, once every address, including the broker one, has been stored.
    OKExRequestsConfig.initWsClient()
}

/**
 * 支持动态切换时保存broker地址
 */
private fun configBrokerApiUrl(endPoint: UrlElement) {
    // When the flag is missing it reads as false, so the broker address is left unchanged.
    if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
        setConfigValue("KEY_BROKER_API_URL", endPoint.httpUrl)
    }
}

package com.caltezo.biz.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The values the app reads without a default of its own are there from the start (a missing one
 * throws when the main screen or a request needs it), and the servers are named only by keys, so
 * setting one key points its requests elsewhere and leaves the others alone.
 */
class AppConfigTest {

    @Test
    fun startupValuesExistAndOneHostKeyRepointsAlone() {
        val modules = listOf("KEY_ENABLE_HOME_MODULE", "KEY_ENABLE_MARKET_MODULE", "KEY_ENABLE_OTC_MODULE",
                "KEY_ENABLE_SPOT_MODULE", "KEY_ENABLE_FUTURES_MODULE", "KEY_ENABLE_INFO_MODULE",
                "KEY_ENABLE_INFO_MINE_MODULE", "KEY_ENABLE_GLOBAL_MARKET", "KEY_SUPPORT_EU_PROTOCOL_URL", "KEY_IS_OKCOIN_INTL")
        modules.forEach { assertTrue(it, AppConfig.getValue<Any?>(it) is Boolean) }
        assertTrue(AppConfig.getValue<Any?>("KEY_DEFAULT_USD_CNY_EXCHANGE_RATE") is Double)

        val hosts = mapOf("KEY_OKEX_API_URL" to "https://", "KEY_OKEX_IMMUTABLE_API_URL" to "https://",
                "KEY_OKEX_REFER_URL" to "https://", "KEY_OKEX_WS_URL" to "wss://", "KEY_OKEX_WS_V3_URL" to "wss://")
        hosts.forEach { (key, scheme) -> assertTrue(key, AppConfig.getValue<String>(key).startsWith(scheme)) }

        val before = hosts.keys.associateWith { AppConfig.getValue<String>(it) }
        try {
            AppConfig.setValue("KEY_OKEX_WS_V3_URL", "ws://127.0.0.1:8089/ws/v3")
            assertEquals("ws://127.0.0.1:8089/ws/v3", AppConfig.getValue<String>("KEY_OKEX_WS_V3_URL"))
            (hosts.keys - "KEY_OKEX_WS_V3_URL").forEach { assertEquals(before[it], AppConfig.getValue<String>(it)) }
        } finally {
            AppConfig.setValue("KEY_OKEX_WS_V3_URL", before["KEY_OKEX_WS_V3_URL"])
        }
    }
}

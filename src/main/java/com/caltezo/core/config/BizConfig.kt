package com.caltezo.core.config

/**
 * The app's configuration values by key, which the app hands to the module delegates.
 */
interface BizConfig {
    fun <T> getValue(key: String): T

    fun <T> setValue(key: String, value: T)

    fun hasConfig(key: String): Boolean
}

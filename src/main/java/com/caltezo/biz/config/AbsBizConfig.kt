/*
 * Base config that stores its values in a map filled by the subclass's initConfig. getValue casts
 * without checking, so a missing key returns null as T.
 */
package com.caltezo.biz.config

import com.caltezo.core.config.BizConfig

/**
 * 项目配置文件 定义需要的Config 在initConfig中进行需要的配置 同时提供了默认Config
 */
abstract class AbsBizConfig : ConfigStrategy, BizConfig {
    private var mDefaultConfig: MutableMap<String, Any?> = HashMap()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getValue(key: String): T {
        return mDefaultConfig[key] as T
    }

    override fun <T> setValue(key: String, value: T) {
        mDefaultConfig[key] = value
    }

    override fun hasConfig(key: String): Boolean {
        return mDefaultConfig.containsKey(key)
    }

    /**
     * Runs during base construction, before subclass property initializers run, so initConfig
     * cannot rely on subclass fields.
     */
    init {
        initConfig(mDefaultConfig)
    }
}

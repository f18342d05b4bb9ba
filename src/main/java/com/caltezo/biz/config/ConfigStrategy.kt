package com.caltezo.biz.config

/**
 * 配置文件策略 基础配置文件
 */
interface ConfigStrategy {
    /**
     * 进行配置
     */
    fun initConfig(map: MutableMap<String, Any?>)
}

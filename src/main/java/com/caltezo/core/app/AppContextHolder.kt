package com.caltezo.core.app

import android.app.Application
import android.content.Context
import com.caltezo.core.config.BizConfig

/**
 * Holds the application and its configuration for code that has no context of its own. The core
 * module's delegate fills it when the application's base context is attached.
 */
object AppContextHolder {

    private lateinit var mApplication: Application
    private lateinit var mBizConfig: BizConfig

    @JvmStatic
    fun init(application: Application, bizConfig: BizConfig) {
        mApplication = application
        mBizConfig = bizConfig
    }

    @JvmStatic
    fun getApplication(): Application = mApplication

    @JvmStatic
    fun getContext(): Context = mApplication.applicationContext ?: mApplication

    @JvmStatic
    fun getBizConfig(): BizConfig = mBizConfig
}

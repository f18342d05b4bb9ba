/*
 * Holds one process-wide mutable app type integer, defaulting to zero.
 */
package com.caltezo.biz.common

/**
 * App类型管理类
 */
object AppVersionManager {

    var appType: Int = 0
}

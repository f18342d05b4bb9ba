/*
 * Request for a version check, carrying a channel and the app's package name, which is read when
 * the request is built.
 */
package com.caltezo.biz.bean.common

import com.caltezo.core.app.AppContextHolder

/**
 * 检查版本更新
 */
class CheckVersionReq {
    var channel: String = ""
    val appId = AppContextHolder.getContext().packageManager.getPackageInfo(AppContextHolder.getContext().packageName, 0).packageName
}

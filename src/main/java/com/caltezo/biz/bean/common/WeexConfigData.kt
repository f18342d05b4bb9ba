package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * A Weex page the app may show: its entry URL, version, and the package to cache (cacheUrl,
 * checked against cacheMD5). data holds "key:value;key:value" pairs such as the JS SDK version.
 */
@Keep
class WeexConfigData {
    var appName: String = ""
    var url: String? = null
    var version: String = ""
    var showEntry: Boolean = false
    var enableCache: Boolean = false
    var cacheUrl: String = ""
    var cacheMD5: String = ""
    var data: String = ""
}

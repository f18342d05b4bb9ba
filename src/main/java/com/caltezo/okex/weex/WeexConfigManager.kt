/*
 * Fetches a per-broker list of Weex app configurations from the server, keeps it in memory and in
 * SPUtils storage, downloads and unpacks zip bundles for entries that need refreshing, and routes
 * URLs to a Weex or web page. fetchConfig picks the broker, requests the list and, on success,
 * runs downloadWeexFile, the caller's callback and saveConfig on an io thread, in that order.
 * getConfig and getRedBagUrl read through getConfigResp, which tries the in-memory copy, then the
 * stored copy, then an empty response. Each download reports to a WeexDownloadCallback, which
 * extracts its zip into cachePath.
 */
package com.caltezo.okex.weex

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.caltezo.biz.bean.common.WeexConfigData
import com.caltezo.biz.bean.common.WeexConfigResp
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.common.UserAgentUtils
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.download.FileDownloadTask
import com.caltezo.core.net.download.IOkHttpCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.application.OKexApp
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

object WeexConfigManager {
    @JvmField
    val instance = this

    private var supportDynamicExchange = false
    /**
     * Set only by saveConfig; while null, getConfigResp falls back to the copy stored under
     * "weex_config".
     */
    private var configResp: WeexConfigResp? = null
    /**
     * Ends with "/" so that file names can be appended directly, e.g. cachePath +
     * "redbag_weex.zip".
     */
    val cachePath = OKexApp.mApplication.cacheDir.absolutePath + "/"
    val cacheFileName = "weex.zip"
    fun loadConfig() {
        fetchConfig { }
    }

    private fun fetchConfig(callback: (WeexConfigResp?) -> Unit) {
        // Re-read on every fetch, so a change to this setting applies to the next request.
        supportDynamicExchange = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
        var broker = ""
        var brokerId = ""
        if (supportDynamicExchange) {
            // With no selected broker, broker and brokerId stay empty, the check below fails, and
            // no request is sent.
            BrokersManager.getSelectedBrokerInfo()?.run {
                broker = UserAgentUtils.getDomain(domainUrl)
                brokerId = "${this.brokerId}"
            }
        } else {
            broker = "www.okex.com"
            brokerId = "0"
        }
        // When this check fails, the callback is not invoked at all.
        if (broker.isNotEmpty() && brokerId.isNotEmpty()) {
            RequestManager
                    .createService(ApiService::class.java)
                    .loadWeexConfig(broker, brokerId, "1.1.0")
                    .subscribe(object : HttpCallback<BaseResp<WeexConfigResp>>(this@WeexConfigManager) {
                        override fun onFail(e: HttpException?): Boolean {
                            callback.invoke(null)
                            return false
                        }

                        @SuppressLint("CheckResult")
                        override fun onResponse(resp: BaseResp<WeexConfigResp>): Boolean {
                            // A response that is not successful, or whose data is invalid, ends
                            // here without invoking the callback; only onFail passes null.
                            if (resp.isSucceed) {
                                if (resp.isDataValid) {
                                    // The download, the callback and the save all run on an io
                                    // thread. downloadWeexFile runs before saveConfig, so
                                    // isWeexCache compares each entry with the previously saved
                                    // config.
                                    Observable.just(1).subscribeOn(Schedulers.io()).subscribe(object : Consumer<Int> {
                                        override fun accept(integer: Int) {
                                            downloadWeexFile(resp.data)
                                            callback.invoke(resp.data)
                                            saveConfig(resp.data)
                                        }

                                    })
                                }
                            }
                            return false
                        }
                    })
        }

    }

    private fun saveConfig(resp: WeexConfigResp?) {
        configResp = resp
        SPUtils.put("weex_config", resp)
    }

    fun getConfigResp(): WeexConfigResp {
        // Prefers the in-memory copy. Otherwise it reads the stored copy. A missing or unreadable
        // stored copy yields an empty WeexConfigResp.
        if (configResp != null) return configResp!!
        return try {
            SPUtils.getObject("weex_config", WeexConfigResp::class.java) ?: WeexConfigResp()
        } catch (ex: Exception) {
            ex.printStackTrace()
            WeexConfigResp()
        }
    }

    fun getRedBagUrl(callback: (String) -> Unit) {
        val url = getRedBagUrlOrEmpty()
        if (url.isEmpty()) {
            // The lambda ignores its argument and reads the URL again through getRedBagUrlOrEmpty,
            // so a failed fetch still reaches the caller, possibly with "".
            fetchConfig {
                callback.invoke(getRedBagUrlOrEmpty())
            }
        } else callback.invoke(url)
    }

    fun getConfig(appName: String): WeexConfigData? {
        // Returns the first entry whose appName matches, or null when there is none.
        return getConfigResp().firstOrNull { it.appName == appName }
    }

    fun getRedBagConfig(): WeexConfigData? {
        return getConfigResp().firstOrNull {
            it.appName == "redbag"
        }
    }

    private fun getRedBagUrlOrEmpty(): String {
        return getRedBagConfig()?.url.orEmpty()
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }

    fun startPage(url: String, context: Context) {
        if (isWeexUrl(url)) {
            ORouter.create(context).put("url", url).nav("weex")

        } else {
            ORouter.create(context).put("url", url).nav("web")
        }
    }

    fun isWeexUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            try {
                val u = Uri.parse(url)
                // Only the exact value "true" counts: "?wh_weex=true" opens the Weex page, while
                // "?wh_weex=TRUE" or a missing parameter opens the web page.
                return u.getQueryParameter("wh_weex") == "true"
            } catch (ex: Exception) {
            }

        }
        return false
    }

    fun getWeexUserAgent(): String
        {
            val userAgent = UserAgentUtils.getUserAgent()
            // Example: a user agent "UA" and a status bar height of 24 give "UA
            // statusBarHeight/24".
            return userAgent + " statusBarHeight/" + AppBarView.getStatusBarHeight()
        }


    fun downloadWeexFile(resp: WeexConfigResp?) {

        // A null response downloads nothing.
        resp?.forEach {
            if (isWeexCache(it)) {
                // Each qualifying entry downloads to its own file under cachePath, which onSuccess
                // then unzips into cachePath.
                val fileName = it.appName + "_" + cacheFileName
                FileDownloadTask(OKexApp.getApplication(), it.cacheUrl, cachePath + fileName, it.cacheMD5, WeexDownloadCallback(fileName)).start()
            }
        }
    }

    // Reads the "jssdk" entry from a "key:value;key:value" string
    private fun getJsSDK(data: String): String {
        // Example: "jssdk:1.2.0;v:2" returns "1.2.0". A part without ":" is skipped, a value keeps
        // any later colons, and a repeated key keeps its last value.
        if (data.isEmpty()) return "0.0.0"
        val map = mutableMapOf<String, String>()
        Regex(";").split(data).forEach { it ->
            val pos = it.indexOf(":")
            if (pos < 0) return@forEach
            val key = it.substring(0, pos)
            val value = it.substring(pos + 1, it.length)
            map[key] = value
        }
        return map["jssdk"] ?: "0.0.0"
    }

    private fun isWeexCache(data: WeexConfigData): Boolean {
        return if (data.showEntry) {
            val jsSdkVersion = getJsSDK(data.data)
            // This is a lexicographic string comparison: "1.2.0" passes and "1.0.9" or "0.9.9"
            // fails.
            if (jsSdkVersion >= "1.1.0") {
                // An entry is downloaded when the app is absent from the saved config, or present
                // with a different version, and only if enableCache is set.
                if (getConfig(data.appName) != null) {
                    if (getConfig(data.appName)?.version != data.version) {
                        data.enableCache
                    } else {
                        false
                    }
                } else {
                    data.enableCache
                }
            } else {
                false
            }

        } else false
    }

    /**
     * downloadWeexFile always passes a name such as "redbag_weex.zip"; the default applies to
     * other callers.
     */
    class WeexDownloadCallback(private val fileName: String = cacheFileName) : IOkHttpCallback {
        override fun onProgress(progress: Long, total: Long) {
            Log.e("FileDownloadTask", "onProgress progress = $progress, total = $total")

        }

        override fun onError(errorCode: Int, desc: String) {
            Log.e("FileDownloadTask", "onError errorCode = $errorCode, desc = $desc")

        }

        override fun onSuccess(result: String) {
            Log.e("FileDownloadTask", "onSuccess")
            val targetFile = File(cachePath + fileName)
            try {
                // Extracts into cachePath itself. An IOException is only printed, and other
                // exceptions propagate.
                ZipExtractor.getInstance().unzip(targetFile, cachePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }
}

/*
 * Hosts a Weex page inside an activity: init checks weexUrl, optionally sets up remote debugging,
 * then calls load. load creates a fresh WXSDKInstance that renders either a remote http(s) URL or
 * a local path into the fl_weex_container frame. The activity is the instance's render listener,
 * so onViewCreated swaps the rendered view into the frame, and each lifecycle callback is
 * forwarded to the current instance. In debug mode a local broadcast receiver turns refresh and
 * framework-reload broadcasts into reload calls, which rebuild the instance from scratch. weexUrl
 * and debug must be set before init runs, and an empty weexUrl makes both init and load do
 * nothing.
 */
package com.caltezo.okex.weex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.FrameLayout
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.okex.R
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import java.net.URL

/**
 * @file com.caltezo.okex.weex.WeexActivity.kt
 *
 * @des weex activity
 */

class WeexActivity : BaseActivity(), IWXRenderListener {

    override val contentView: Int = R.layout.activity_weex

    /**
     * Replaced on every load; it is null before the first load, while weexUrl is empty, and after
     * destoryWeexInstance.
     */
    var mWXSDKInstance: WXSDKInstance? = null

    private val mLayoutWeex by bindView<FrameLayout>(R.id.fl_weex_container)

    @JvmField
    var weexUrl: String = ""

    private var mBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Both listeners end in reload and are called only from DefaultBroadcastReceiver; they are
     * nulled in unregisterBroadcastReceiver, so a late broadcast after onDestroy does nothing.
     */
    private var mReloadListener: WxReloadListener? = object : WxReloadListener {
        override fun onReload() {
            reload()
        }

    }

    private var mRefreshListener: WxRefreshListener? = object : WxRefreshListener {
        override fun onRefresh() {
            reload()
        }
    }

    @JvmField
    var debug = false

    override fun init() {
        if (checkEmpty()) return
        runOnUiThread {
            if (debug) {
                val host = URL(weexUrl).host
                initDebugEnvironment(true, false, host)
                // Passing null makes registerBroadcastReceiver fall back to a
                // DefaultBroadcastReceiver and a new empty filter.
                registerBroadcastReceiver(mBroadcastReceiver, null)
                WXSDKEngine.reload()
            }
            load()
        }
        // runOnUiThread runs the block at once when init is already on the UI thread, so in that
        // case the instance made by load exists here; otherwise this call may still see null.
        mWXSDKInstance?.onActivityCreate()
    }

    private fun initDebugEnvironment(enable: Boolean, system: Boolean, host: String) {
        WXEnvironment.sDebugServerConnectable = enable
        WXEnvironment.sRemoteDebugMode = system
        WXEnvironment.sRemoteDebugProxyUrl = "ws://$host:8088/debugProxy/native"
    }

    private fun registerBroadcastReceiver(broadcastReceiver: BroadcastReceiver?, intentFilter: IntentFilter?) {
        mBroadcastReceiver = broadcastReceiver
        if (broadcastReceiver == null) {
            mBroadcastReceiver = DefaultBroadcastReceiver()
        }
        var intentFilter = intentFilter
        if (intentFilter == null) {
            intentFilter = IntentFilter()
        }

        intentFilter?.run {
            addAction("DEBUG_INSTANCE_REFRESH")
            addAction("js_framework_reload")
            mBroadcastReceiver?.let {
                // LocalBroadcastManager only delivers broadcasts sent inside this app process.
                LocalBroadcastManager.getInstance(this@WeexActivity).registerReceiver(it, intentFilter)
            }
        }
    }


    private fun unregisterBroadcastReceiver() {

        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver!!)
            mBroadcastReceiver = null
        }
        mReloadListener = null
        mRefreshListener = null

    }

    /**
     * 加载 weex
     */
    private fun load() {

        if (checkEmpty()) return

        createWeexInstance()
        // Only schemes starting with "http" (http, https) are fetched by URL; a null scheme, as
        // for a bare path, or any other scheme goes to render.
        val uri = Uri.parse(weexUrl)
        val scheme = uri.scheme
        if (scheme?.startsWith("http") == true) {
            loadRemoteWeexJsFile(weexUrl)
        } else {
            loadLocalWeexJsFile(weexUrl)
        }
    }

    private fun checkEmpty(): Boolean {
        if (weexUrl.isEmpty()) {
            return true
        }
        return false
    }

    fun reload() {
        load()
    }

    private fun destoryWeexInstance() {
        if (mWXSDKInstance != null) {
            // Detaching the listener first keeps the destroyed instance from calling back into
            // this activity.
            mWXSDKInstance!!.registerRenderListener(null)
            mWXSDKInstance!!.destroy()
        }
        mWXSDKInstance = null
    }

    private fun createWeexInstance() {
        // Destroying the previous instance first keeps a reload from leaving two instances
        // rendering into the same frame.
        destoryWeexInstance()
        mWXSDKInstance = WXSDKInstance(this)
        mWXSDKInstance?.registerRenderListener(this)
    }

    private fun loadRemoteWeexJsFile(url: String) {
        mWXSDKInstance?.renderByUrl(localClassName, url, null, null, WXRenderStrategy.APPEND_ASYNC)
    }

    private fun loadLocalWeexJsFile(fileUrl: String) {
        mWXSDKInstance?.render("WeexPage", fileUrl, null, null, WXRenderStrategy.APPEND_ASYNC)
    }

    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        if (debug)
            toast("onRefreshSuccess-> width:$width  height:$height")
    }

    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        if (debug)
            toast("onException-> errorCode:$errCode  msg:$msg")
    }

    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        // Clearing the frame makes a reloaded page replace the earlier view instead of stacking on
        // it.
        mLayoutWeex.removeAllViews()
        mLayoutWeex.addView(view)
    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        if (debug)
            toast("onRenderSuccess-> width:$width  height:$height")

    }

    override fun onStart() {
        super.onStart()
        mWXSDKInstance?.onActivityStart()

    }

    override fun onResume() {
        super.onResume()
        mWXSDKInstance?.onActivityResume()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        mWXSDKInstance?.onActivityBack()
    }

    override fun onPause() {
        super.onPause()
        mWXSDKInstance?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        mWXSDKInstance?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXSDKInstance?.onActivityDestroy()
        unregisterBroadcastReceiver()
    }

    companion object

    interface WxReloadListener {
        fun onReload()
    }

    interface WxRefreshListener {
        fun onRefresh()
    }

    inner class DefaultBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            // Any other action is ignored; both handled actions end in a full load with a new
            // instance.
            if ("DEBUG_INSTANCE_REFRESH" == intent.action) {
                if (mRefreshListener != null) {
                    mRefreshListener!!.onRefresh()
                }
            } else if ("js_framework_reload" == intent.action) {
                if (mReloadListener != null) {
                    mReloadListener!!.onReload()
                }
            }
        }
    }
}

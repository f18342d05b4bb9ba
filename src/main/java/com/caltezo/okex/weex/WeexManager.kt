package com.caltezo.okex.weex

import android.os.Handler
import android.os.Looper

/**
 * Keeps the Weex pages' config and bundles current while the main screen lives: loaded at once,
 * then every ten minutes until stopLoop.
 */
object WeexManager {

    private const val INTERVAL = 10 * 60_000L

    private val handler = Handler(Looper.getMainLooper())

    private val load = object : Runnable {
        override fun run() {
            WeexConfigManager.loadConfig()
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun init() {
        handler.removeCallbacks(load)
        handler.post(load)
    }

    fun stopLoop() {
        handler.removeCallbacks(load)
    }
}

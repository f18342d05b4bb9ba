package com.caltezo.okex.util

import android.os.Handler
import android.os.Looper
import com.caltezo.biz.spot.buysell.manager.CoinPairManager

/**
 * Keeps the coin pairs' prices and changes current while the main screen lives: they are reloaded
 * every minute until stop.
 */
object PriceChangeHelper {

    private const val INTERVAL = 60_000L

    private val handler = Handler(Looper.getMainLooper())

    private val reload = object : Runnable {
        override fun run() {
            CoinPairManager.forceReLoad()
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun init() {
        handler.removeCallbacks(reload)
        handler.postDelayed(reload, INTERVAL)
    }

    fun stop() {
        handler.removeCallbacks(reload)
    }
}

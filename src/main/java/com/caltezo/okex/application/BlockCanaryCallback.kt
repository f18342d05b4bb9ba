package com.caltezo.okex.application

import android.util.Log
import com.caltezo.blockmonitor.BlockMonitor
import com.caltezo.core.util.PerformanceMeter

/**
 * Main-thread blocks: slower devices get a longer threshold; each block is logged with the stack
 * it was caught in.
 */
class BlockCanaryCallback(private val level: PerformanceMeter.Level) : BlockMonitor.Callback {

    override fun getBlockThreshold(): Long = when (level) {
        PerformanceMeter.Level.HIGH -> 500L
        PerformanceMeter.Level.MEDIUM -> 800L
        PerformanceMeter.Level.LOW -> 1200L
    }

    override fun onBlock(costMillis: Long, stackTrace: String) {
        Log.w("BlockCanary", "main thread blocked for $costMillis ms\n$stackTrace")
    }
}

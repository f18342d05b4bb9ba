/*
 * Sorts the device into three levels by core count and total RAM; a level needs both of its
 * thresholds met.
 */
package com.caltezo.core.util

import android.app.ActivityManager
import android.content.Context
import com.caltezo.core.app.AppContextHolder

/** How capable the device is, from its processor cores and memory. */
object PerformanceMeter {

    enum class Level {
        HIGH, MEDIUM, LOW
    }

    @JvmStatic
    fun getLevel(): Level {
        val cores = Runtime.getRuntime().availableProcessors()
        val memory = ActivityManager.MemoryInfo()
        (AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        // Total memory in binary gigabytes; e.g. 8 cores with 3.5 GB fall to MEDIUM, since HIGH
        // needs 4.
        val gigabytes = memory.totalMem / (1024.0 * 1024 * 1024)
        return when {
            cores >= 8 && gigabytes >= 4 -> Level.HIGH
            cores >= 4 && gigabytes >= 2 -> Level.MEDIUM
            else -> Level.LOW
        }
    }
}

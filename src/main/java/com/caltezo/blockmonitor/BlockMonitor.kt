package com.caltezo.blockmonitor

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Printer

/**
 * Finds the moments the main thread is blocked: a message of the main looper that runs longer than
 * the callback's threshold is reported with the main thread's stack, taken while it was blocked.
 */
class BlockMonitor private constructor(val context: Context, private val callback: Callback) {

    interface Callback {
        /** Main-thread messages that run longer than this many milliseconds are blocks. */
        fun getBlockThreshold(): Long

        fun onBlock(costMillis: Long, stackTrace: String)
    }

    private var sampler = HandlerThread("block-monitor").apply { start() }
    private var samplerHandler = Handler(sampler.looper)
    private var samplerQuit = false
    @Volatile
    private var stackTrace = ""
    private var startTime = 0L

    private val takeStack = Runnable {
        stackTrace = Looper.getMainLooper().thread.stackTrace.joinToString("\n") { "\tat $it" }
    }

    private val printer = Printer { line ->
        if (line.startsWith(">>>>>")) {
            startTime = SystemClock.uptimeMillis()
            stackTrace = ""
            samplerHandler.postDelayed(takeStack, callback.getBlockThreshold())
        } else if (line.startsWith("<<<<<") && startTime > 0) {
            samplerHandler.removeCallbacks(takeStack)
            val cost = SystemClock.uptimeMillis() - startTime
            if (cost > callback.getBlockThreshold()) {
                callback.onBlock(cost, stackTrace)
            }
            startTime = 0
        }
    }

    fun start(): BlockMonitor {
        if (samplerQuit) {
            sampler = HandlerThread("block-monitor").apply { start() }
            samplerHandler = Handler(sampler.looper)
            samplerQuit = false
        }
        Looper.getMainLooper().setMessageLogging(printer)
        return this
    }

    fun stop() {
        Looper.getMainLooper().setMessageLogging(null)
        samplerHandler.removeCallbacks(takeStack)
        sampler.quit()
        samplerQuit = true
    }

    companion object {
        @JvmStatic
        fun install(context: Context, callback: Callback): BlockMonitor = BlockMonitor(context.applicationContext, callback)
    }
}

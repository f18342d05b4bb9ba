package com.caltezo.core.profiler

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.annotation.UiThread

object AppLaunchTimer {


    private val timeMap: HashMap<String, Long> = HashMap()
    private val handler = Handler(Looper.getMainLooper())

    /** Starts timing the launch of a page (e.g. an activity being built). */
    @UiThread
    fun startTimer(tag: Any) {
        timeMap[tag.javaClass.name] = SystemClock.uptimeMillis()
    }

    /**
     * Ends the page's timing when the main thread next falls idle, i.e. when the page is shown, and
     * adds the time to the page's statistics. False when the page was not being timed.
     */
    @UiThread
    fun stopTimerWhenIdle(tag: Any): Boolean {
        val name = tag.javaClass.name
        val start = timeMap.remove(name) ?: return false
        handler.post {
            Looper.myQueue().addIdleHandler {
                val info = dataMap[name] ?: PageInfo(name).also { dataMap[name] = it }
                info.add((SystemClock.uptimeMillis() - start).toInt())
                false
            }
        }
        return true
    }

    private val dataMap: HashMap<String, PageInfo> = HashMap()

    fun getStatisticsData(): List<PageInfo> {
        // new 一个新的list,不影响数据结构
        val newDataList = ArrayList<PageInfo>(dataMap.size)
        for (info in dataMap.values) {
            newDataList.add(info)
        }
        return newDataList
    }
}

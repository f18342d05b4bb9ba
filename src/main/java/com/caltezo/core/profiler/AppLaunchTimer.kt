package com.caltezo.core.profiler

import android.os.Handler
import android.os.Looper
import android.support.annotation.UiThread

object AppLaunchTimer {


    private val timeMap: HashMap<String, Long> = HashMap()
    private val handler = Handler(Looper.getMainLooper())

    @UiThread
    fun startTimer(tag: Any) {

    }

    @UiThread
    fun stopTimerWhenIdle(tag: Any): Boolean {
        return false
    }

    private val dataMap: HashMap<String, PageInfo> = HashMap()

    fun getStatisticsData(): List<PageInfo> {
        // new 一个新的list,不影响数据结构
        val newDataList = ArrayList<PageInfo>(dataMap.size)
        val map = dataMap
        for (time in map.values) {
            newDataList.add(time)
        }
        return newDataList
    }
}

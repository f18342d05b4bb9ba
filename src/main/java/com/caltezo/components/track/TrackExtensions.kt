package com.caltezo.components.track

import android.app.Activity
import android.util.ArrayMap

/**
 * Function: 打点扩展 单参数 和 多参数键值对
 *
 * 使用方法，
 * eventId：为配置的事件id,比如页面页面打点则对应配置为，page_页面拼音，比如olympus页面就为page_olympus；
 * params：可以根据具体情况配置，如下：
 * 点击event事件，可携带参数，"category" to "进入首页", "action" to "轮播图", "label" to "新标特报"，键值可变，但若携带参数，这2个键名为必填项目。
 * 传入格式"category" to "进入首页", "action" to "轮播图", "label" to "新标特报", "eventTest" to "eventTest"，
 * 编码示例，onEvent("page_olympus","category" to "进入首页", "action" to "轮播图", "label" to "新标特报", "eventTest" to "eventTest")，
 * map<String, String>
 */
fun String.onEvent() {
    TrackManager.onEvent(this)
}

/**
 * Sized for exactly one entry, since only a single pair is tracked.
 */
fun String.onEvent(pair: Pair<String, String>) {
    val paramMap = ArrayMap<String, String>(1)
    paramMap[pair.first] = pair.second
    TrackManager.onEvent(this, paramMap)
}

fun String.onEvent(map: Map<String, String>) {
    TrackManager.onEvent(this, map)
}


/**
 * Function: 页面埋点
 */
fun Activity.onActivityResumedEvent() {
    // These page lifecycle calls reach only AnalyticsTracker, not the other installed trackers.
    TrackManager.onActivityResumed(this)
}

fun Activity.onActivityPausedEvent() {
    TrackManager.onActivityPaused(this)
}

/**
 * The page name is passed through unchanged, so start and end must use the same string.
 */
fun String.onPageStartedEvent() {
    TrackManager.onPageStarted(this)
}

fun String.onPageEndEvent() {
    TrackManager.onPageEnd(this)
}

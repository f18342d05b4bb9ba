package com.caltezo.components.track

/**
 * Function: 打点
 * @eventId 事件id
 * @pair 事件参数
 *
 * 使用方法，
 * eventId：为配置的事件id,比如页面页面打点则对应配置为，page_页面拼音，比如olympus页面就为page_olympus；
 * pair：可以根据具体情况配置，如下：
 * 点击event事件，可携带参数，"category" to "进入首页", "action" to "轮播图", "label" to "新标特报"，键值可变，但若携带参数，这2个键名为必填项目。
 * 传入格式"category" to "进入首页", "action" to "轮播图", "label" to "新标特报", "eventTest" to "eventTest"，
 * 编码示例，onEvent("page_olympus","category" to "进入首页", "action" to "轮播图", "label" to "新标特报", "eventTest" to "eventTest")，
 * map<String, String>
 */

fun onEvent(eventId: String) {
    TrackManager.onEvent(eventId);
}

/**
 * Pairs are copied in order, so a repeated key keeps its last value. With no pairs, an empty map
 * is still sent.
 */
fun onEvent(eventId: String, vararg pair: Pair<String, String>) {
    val paramMap = HashMap<String, String>()
    for (item in pair) {
        paramMap[item.first] = item.second
    }
    TrackManager.onEvent(eventId, paramMap)
}

fun onEvent(eventId: String, map: Map<String, String>) {
    TrackManager.onEvent(eventId, map)
}

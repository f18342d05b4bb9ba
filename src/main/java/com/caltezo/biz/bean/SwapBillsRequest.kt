package com.caltezo.biz.bean

/**
 * Asks for one page of swap bills of a contract; type -1 means all types, timeType picks the time
 * range (0 the default range).
 */
class SwapBillsRequest(var contract: String, var current: Int, var type: Int, var timeType: Int = 0)

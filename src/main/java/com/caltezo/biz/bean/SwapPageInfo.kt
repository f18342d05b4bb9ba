package com.caltezo.biz.bean

/**
 * Paging of the swap list replies: current page (from 1), page size and page count.
 */
class SwapPageInfo {
    var current: Int = 0
    var size: Int = 0
    var pages: Int = 0
}

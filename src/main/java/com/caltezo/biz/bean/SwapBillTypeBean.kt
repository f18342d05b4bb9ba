package com.caltezo.biz.bean

/**
 * A swap bill type; id -1 stands for all types.
 */
class SwapBillTypeBean {
    var id: Int = 0
    var name: String? = null
}

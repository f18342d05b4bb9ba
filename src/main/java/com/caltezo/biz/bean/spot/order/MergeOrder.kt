package com.caltezo.biz.bean.spot.order

/**
 * One row of the spot order lists: normal orders (OrderHistoryBean) and the four strategy kinds
 * (plan, track, iceberg, time-weighted) are copied into this shape by their convertFromResp().
 * Fields a kind does not carry stay null; the prices and amounts the strategy rows always show
 * are empty instead.
 */
class MergeOrder {
    var id: Long? = null
    var userId: Long? = null
    var symbol: String? = null
    var status: Int? = null
    var systemType: Int? = null
    var source: Int? = null

    // normal orders
    var side: Byte? = null
    var price: String? = null
    var size: String? = null
    var filledSize: String? = null
    var quoteSize: String? = null
    var orderType: Int? = null
    var executedValue: Double? = null
    var averagePrice: Double? = null
    var createTime: Long? = null
    var modifyTime: Long? = null

    // strategy orders
    var type: Int? = null
    var createdDate: Long? = null
    var tradeAmount: String? = null
    var triggerCnyPrice: String = ""
    var tradeCnyPrice: String = ""
    var direction: String? = null
    var priceRange: String? = null
    var activatePrice: String = ""
    var priceWrap: String? = null
    var singleAvg: String? = null
    var continuousPrice: String = ""
    var sweepRange: String? = null
    var sweepProportion: String? = null
    var singleAmount: String = ""
    var entrustInterval: String? = null
}

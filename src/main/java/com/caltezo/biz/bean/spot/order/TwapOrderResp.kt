/*
 * Converts a time-weighted response into MergeOrder entries. convertFromResp creates one
 * MergeOrder per TwapOrderItem in timeWeightedEntrusts and returns them in the same order. The
 * getter substitutes an empty list for a null backing field, so the loop runs zero times rather
 * than failing.
 */
package com.caltezo.biz.bean.spot.order

class TwapOrderResp: ConvertResp {
    var timeWeightedEntrusts: ArrayList<TwapOrderItem> = ArrayList()
        get() {
            // the field can still be null if it was set reflectively
            if (field == null) {
                field = arrayListOf()
            }
            return field
        }

    override fun convertFromResp(): List<MergeOrder> {
        val convertResp = arrayListOf<MergeOrder>()
        for (bean in timeWeightedEntrusts) {
            val order = MergeOrder()
            order.createdDate = bean.createdDate
            order.id = bean.id
            order.type = bean.type
            order.status = bean.status
            order.symbol = bean.symbol
            order.tradeAmount = bean.tradeAmount
            // filledSize, singleAvg and continuousPrice are also set by the iceberg conversion;
            // the remaining four fields are set only here among these converters.
            order.filledSize = bean.filledSize
            order.sweepRange = bean.sweepRange
            order.sweepProportion = bean.sweepProportion
            order.singleAvg = bean.singleAvg
            order.continuousPrice = bean.continuousPrice
            order.singleAmount = bean.singleAmount
            order.entrustInterval = bean.entrustInterval
            convertResp.add(order)
        }
        return convertResp
    }
}

/**
 * All amounts and prices are held as strings, not numbers.
 */
class TwapOrderItem {
    var id: Long = 0
    var createdDate: Long = 0
    var type: Int = 0
    var status: Int = 0
    var symbol: String = ""
    var tradeAmount: String = ""
    var filledSize: String = ""
    var sweepRange: String = ""
    var sweepProportion: String = ""
    var singleAvg: String = ""
    var continuousPrice: String = ""
    var singleAmount: String = ""
    var entrustInterval: String = ""
}

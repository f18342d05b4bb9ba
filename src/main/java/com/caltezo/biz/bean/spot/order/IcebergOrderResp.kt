/*
 * Maps an iceberg-order response into MergeOrder entries. convertFromResp walks icebergEntrusts,
 * builds one MergeOrder per IcebergOrderItem, and returns them in the same order. The list getter
 * swaps a null backing field for an empty list first, so conversion never sees null.
 */
package com.caltezo.biz.bean.spot.order

class IcebergOrderResp: ConvertResp {
    var icebergEntrusts: ArrayList<IcebergOrderItem> = ArrayList()
        get() {
            // the field can still be null if it was set reflectively
            if (field == null) {
                // Stores the empty list back, so later reads return this same instance.
                field = arrayListOf()
            }
            return field
        }

    /**
     * Returns a new list on each call; an empty icebergEntrusts yields an empty result.
     */
    override fun convertFromResp(): List<MergeOrder> {
        val convertResp = arrayListOf<MergeOrder>()
        for (bean in icebergEntrusts) {
            val order = MergeOrder()
            order.createdDate = bean.createdDate
            order.id = bean.id
            order.type = bean.type
            order.status = bean.status
            order.symbol = bean.symbol
            order.tradeAmount = bean.tradeAmount
            order.filledSize = bean.filledSize
            order.priceWrap = bean.priceWrap
            order.singleAvg = bean.singleAvg
            order.continuousPrice = bean.continuousPrice
            convertResp.add(order)
        }
        return convertResp
    }
}

class IcebergOrderItem {
    var id: Long = 0
    var createdDate: Long = 0
    var type: Int = 0
    var status: Int = 0
    var symbol: String = ""
    var tradeAmount: String = ""
    var filledSize: String = ""
    var priceWrap: String = ""
    var singleAvg: String = ""
    var continuousPrice: String = ""
}

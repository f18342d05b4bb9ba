/*
 * Converts a track-order response. convertFromResp maps each TrackOrderItem in trackEntrusts to a
 * MergeOrder, in list order. A null backing list is replaced by an empty one in the getter, which
 * gives an empty result.
 */
package com.caltezo.biz.bean.spot.order

class TrackOrderResp: ConvertResp {
    var trackEntrusts: ArrayList<TrackOrderItem> = ArrayList()
        get() {
            // the field can still be null if it was set reflectively
            if (field == null) {
                field = arrayListOf()
            }
            return field
        }

    override fun convertFromResp(): List<MergeOrder> {
        val convertResp = arrayListOf<MergeOrder>()
        for (bean in trackEntrusts) {
            val order = MergeOrder()
            order.createdDate = bean.createdDate
            order.id = bean.id
            order.type = bean.type
            order.status = bean.status
            order.symbol = bean.symbol
            order.tradeAmount = bean.tradeAmount
            // priceRange and activatePrice are the fields specific to this order kind; the lines
            // above carry the fields that every item class here shares.
            order.priceRange = bean.priceRange
            order.activatePrice = bean.activatePrice
            convertResp.add(order)
        }
        return convertResp
    }
}

class TrackOrderItem {
    var id: Long = 0
    var createdDate: Long = 0
    var type: Int = 0
    var status: Int = 0
    var symbol: String = ""
    var tradeAmount: String = ""
    var priceRange: String = ""
    var activatePrice: String = ""
}

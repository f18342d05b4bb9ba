/*
 * Turns a plan-order response into MergeOrder entries, one per PlanOrderItem in planEntrusts,
 * keeping their order. The getter replaces a null backing field with an empty list before
 * conversion reads it.
 */
package com.caltezo.biz.bean.spot.order

class PlanOrderResp : ConvertResp {
    var planEntrusts: ArrayList<PlanOrderItem> = ArrayList()
        get() {
            // the field can still be null if it was set reflectively
            if (field == null) {
                field = arrayListOf()
            }
            return field
        }

    /**
     * Only the shared fields plus triggerCnyPrice, tradeCnyPrice and direction are set here; other
     * MergeOrder properties are left as MergeOrder itself initialises them.
     */
    override fun convertFromResp(): List<MergeOrder> {
        val convertResp = arrayListOf<MergeOrder>()
        for (bean in planEntrusts) {
            val order = MergeOrder()
            order.createdDate = bean.createdDate
            order.id = bean.id
            order.type = bean.type
            order.status = bean.status
            order.symbol = bean.symbol
            order.tradeAmount = bean.tradeAmount
            order.triggerCnyPrice = bean.triggerCnyPrice
            order.tradeCnyPrice = bean.tradeCnyPrice
            order.direction = bean.direction
            convertResp.add(order)
        }
        return convertResp
    }
}

/**
 * One entry of planEntrusts; its defaults are zero and empty strings.
 */
class PlanOrderItem {
    var id: Long = 0
    var createdDate: Long = 0
    var type: Int = 0
    var status: Int = 0
    var symbol: String = ""
    var tradeAmount: String = ""
    var triggerCnyPrice: String = ""
    var tradeCnyPrice: String = ""
    var direction: String = ""
}

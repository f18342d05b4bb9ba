package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The delivery (settlement) history of a futures coin.
 */
@Keep
class DeliverHistoryBean {

    @Keep
    class DeliverHistoryReq {
        var symbol: String = ""
        var currentPage: Int = 1
    }

    /**
     * One page of records; paging ends once currentPage * pageLength reaches total.
     */
    @Keep
    class DeliverHistoryResp {
        var record: ArrayList<Record>? = null
        var currentPage: Int? = null
        var pageLength: Int? = null
        var total: Int? = null
    }

    /**
     * A delivery of a contract: its date and price, and the shares of loss and risk reserve.
     */
    @Keep
    class Record {
        var symbol: String = ""
        var contractId: Long? = null
        var deliveryDate: Long? = null
        var deliveryPrice: Double? = null
        var deliveryLoss: String? = null
        var lossSharing: String? = null
        var riskSharing: String? = null
    }
}

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The delivery (settlement) history of a futures coin.
 */
@Keep
class DeliverHistoryBean {

    @Keep
    class DeliverHistoryReq {
        var symbol: String? = null
        var currentPage: Int = 1
        /**
         * Rows per page the swap funding history asks for.
         */
        var pageLength: Int = 20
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
     * A delivery of a contract: its date and price, and the shares of loss and risk reserve. Swap
     * funding settlements fill the same row, with their count and the funding rates. type 1 is a
     * delivery; any other type closed the account.
     */
    @Keep
    class Record {
        var symbol: String = ""
        var contract: String = ""
        var contractId: Long? = null
        var type: Int? = null
        var deliveryCount: Int = 0
        var deliveryDate: Long? = null
        var deliveryPrice: Double? = null
        var deliveryLoss: Double? = null
        var lossSharing: Double? = null
        var riskSharing: Double? = null
        var fundingRate: String? = null
        var realFundingRate: String? = null
    }
}

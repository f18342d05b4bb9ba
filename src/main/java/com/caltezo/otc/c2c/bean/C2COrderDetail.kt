package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * 法币订单详情（/v3/c2c/orders/{publicOrderId}）。The status words are those of C2COrder;
 * blackState is "BLACKED", "BLACK_OTHER" or "BLACK_EACH_OTHER" when either side has blocked the
 * other.
 */
@Keep
class C2COrderDetail {
    var publicOrderId: Long = 0
    var side: String = ""
    var baseCurrency: String = ""
    var quoteCurrency: String = ""
    var quoteAmount: String = ""
    var platformInAmount: String = ""
    var createdDate: Long = 0
    var orderStatus: String = ""
    var paymentStatus: String = ""
    var frozen: Boolean = false
    var arbitrating: Boolean = false
    var expiredAfterSeconds: Int = 0
    var paymentProofFileUrls: ArrayList<String> = arrayListOf()
    var isFollow: Boolean = false
    var blackState: String = ""
    var orderDetailUserVo: OrderDetailUserVo = OrderDetailUserVo()

    /**
     * The counterparty: their ids, whether their phone may be called, and the seller's accounts.
     */
    @Keep
    class OrderDetailUserVo {
        var publicUserId: String = ""
        var hxUserName: String = ""
        var showContractInfo: Boolean = false
        var sellerReceiptAccount: UserReceiptAccountVo = UserReceiptAccountVo()
        var sellerAllReceiptAccountList: ArrayList<UserReceiptAccountVo> = arrayListOf()
    }
}

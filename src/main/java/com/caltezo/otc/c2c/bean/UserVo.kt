package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * A C2C user (/v3/c2c/accounts/current, and the creator of an ad). type is "common", "certified"
 * or "diamond"; createdDate is epoch milliseconds; the average times are in seconds; acceptOrder
 * tells whether the user's ads take orders (the master switch of "my ads").
 */
@Keep
class UserVo {
    var userId: Long = 0
    var nickName: String = ""
    var type: String = ""
    var kycLevel: Int = 0
    var boundPhoneNumber: Boolean = false
    var boundBankCard: Boolean = false
    var completedOrderQuantity: Int = 0
    var cancelledOrderQuantity: Int = 0
    var createdDate: Long = 0
    var avgPaymentTime: Long = 0
    var avgCompleteTime: Long = 0
    var acceptOrder: Boolean = false
}

package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * 商家主页基本信息（/v3/c2c/accounts/merchant/{publicMerchantId}）。self is true on one's own
 * page; the counts and rates arrive as display text; the average times are in seconds.
 */
@Keep
class MerchantPageBaseInfoResp {
    var publicUserId: String = ""
    var nickName: String = ""
    var avatarImage: String = ""
    var description: String = ""
    var kycLevel: Int = 0
    var self: Boolean = false
    var follow: Boolean = false
    var disabled: Boolean = false
    var blackState: String = ""
    var commonOrderTotal: String = ""
    var orderTotalCount: String = ""
    var finishRate: String = ""
    var avgPaidTime: String = ""
    var avgCompletedTime: String = ""
    var tradeUserCount: String = ""
    var blackUserCount: String = ""
}

package com.caltezo.otc.merchant.bean

/**
 * The two merchant page replies zipped together; isHideView when the page must not be shown.
 */
class MergeMerchantData {
    var baseInfo: MerchantPageBaseInfoResp = MerchantPageBaseInfoResp()
    var tradeOrder: MerchantUnfinishOrderResp = MerchantUnfinishOrderResp()
    var isHideView: Boolean = false
}

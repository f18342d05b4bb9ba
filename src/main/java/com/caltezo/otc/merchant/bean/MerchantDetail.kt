package com.caltezo.otc.merchant.bean

/**
 * A non-data row of the merchant page: a warning, a list title or a spacer.
 */
class MerchantDetail(val type: TradeInfoItemType, val text: String) {

    fun getDisplayText(): String = text
}

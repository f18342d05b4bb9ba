/*
 * Which non-data row a MerchantDetail is: warning, title or spacer.
 */
package com.caltezo.otc.merchant.bean

enum class TradeInfoItemType {
    UNFINISH_WARNING,
    LIST_TITLE,
    ITEM_SPACE
}

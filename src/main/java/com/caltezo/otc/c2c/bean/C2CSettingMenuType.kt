/*
 * The six kinds of row a C2CSettingItem in the settings drawer can be.
 */
package com.caltezo.otc.c2c.bean

enum class C2CSettingMenuType {
    MERCHANT_PAGE,
    BLACK_FOLLOW,
    FUNCTION_AND_RESPONSE,
    PAYMENT_SETTING,
    NEWBIE_GUIDE,
    MERCHANT_APPLY
}

package com.caltezo.okex.ui.spot.drawer

/**
 * The entries of the spot and margin side drawer.
 */
enum class SpotSettingMenuType {
    TRANSFER,
    UNSETTLED_ORDER,
    HISTORY_ORDER,
    SPOT_BILL,
    LEVERAGE_BILL,
    LEVERAGE_RULE,
    BLOWING_UP_ORDER,
    COUPONS
}

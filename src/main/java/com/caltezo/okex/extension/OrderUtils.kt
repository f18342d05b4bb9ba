/*
 * Helpers for spot order screens. They turn a symbol into a display pair, choose which entrust
 * tabs to show, map status codes to string resource ids, and supply precision digits with a
 * default of 8. getGearDesc builds the label for a depth gear. Strings come from the application
 * context returned by OKexApp.
 */
package com.caltezo.okex.extension

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isEnableStrategyEntrust

/**
 * 格式化交易对
 */
fun formatCoinPair(coinPairs: CoinPairsBean.CoinPairsItem): String {
    var pairText = ""
    // For example, "btc_usdt" gives "BTC/USDT" and "a_b_c" gives "A/B", because parts after the
    // second are ignored. A symbol with no underscore leaves the result empty.
    val parts = coinPairs.symbol.split("_")
    //这里防止出现奇怪的symbol,导致后面的逻辑错误
    if (parts.size >= 2) {
        pairText = "${parts[0].toUpperCase()}/${parts[1].toUpperCase()}"
    }
    return pairText
}

/**
 * 获取可查看委托条目
 */
fun getEntrustList(): ArrayList<OrderHistoryComponentBean> {
    // With strategy entrust enabled there are five tabs, normal first; otherwise only the normal
    // tab is returned.
    return if (AppConfig2.isEnableStrategyEntrust()) {
        arrayListOf(
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.normal_entrust)),
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.spot_trigger_entrust)),
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.spot_trail_entrust)),
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.spot_iceberg_entrust)),
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.spot_order_twap_entrust))
        )
    } else {
        arrayListOf(
            OrderHistoryComponentBean(OKexApp.getApplication().getString(R.string.normal_entrust))
        )
    }
}

/**
 * 获取普通订单状态文字ResId
 */
fun getOrderStatusResId(status: Int): Int =
    when (status) {
        // Any code outside 0 to 4, negatives included, falls through to remove_order.
        0 -> R.string.order_pending
        1 -> R.string.order_partially
        2 -> R.string.order_complete
        3 -> R.string.cancel_ordering
        4 -> R.string.cancel_order_complete
        else -> R.string.remove_order
    }

/**
 * 获取策略委托状态文字ResId
 */
fun getStrategyOrderStatusResId(status: Int) =
    when (status) {
        // Status 0 and any unknown code map to the pause text.
        1 -> R.string.spot_status_pending
        2 -> R.string.spot_status_executed
        3 -> R.string.spot_status_revoked
        4 -> R.string.spot_status_partially
        else -> R.string.spot_status_pause
    }

/**
 * 最大交易数量精度位数，为空时默认8位
 */
fun getMaxSizeDigit(item: CoinPairsBean.CoinPairsItem?): Int {
    // Returns 8 when the item is null or when its field is null.
    return item?.maxSizeDigit ?: 8
}

/**
 * 计价精度位数，为空时默认8位
 */
fun getQuotePrecisionDigit(item: CoinPairsBean.CoinPairsItem?): Int {
    return item?.quotePrecision ?: 8
}

/**
 * 最大交易价格精度位数，为空时默认8位
 */
fun getMaxPriceDigit(item: CoinPairsBean.CoinPairsItem?): Int {
    return item?.maxPriceDigit ?: 8
}

/**
 * 获取深度desc值
 */
fun getGearDesc(gear: Double): String {
    return when {
        // These four round gears are matched by exact double equality and get fixed labels.
        gear == 10.0 -> OKexApp.getApplication().getString(R.string.depth_gear_10)
        gear == 100.0 -> OKexApp.getApplication().getString(R.string.depth_gear_100)
        gear == 1000.0 -> OKexApp.getApplication().getString(R.string.depth_gear_1000)
        gear == 10000.0 -> OKexApp.getApplication().getString(R.string.depth_gear_10000)
        else -> {
            val value = limitFmtNoZero(8, gear)
            // The number of digits after the dot becomes the format argument. For example,
            // formatted text "0.01" gives 2, and text without a dot gives 0.
            val array = value.split(".")
            if (array.size > 1) {
                OKexApp.getApplication().getString(R.string.spot_deapth_gear, array[1].length)
            } else {
                OKexApp.getApplication().getString(R.string.spot_deapth_gear, 0)
            }
        }
    }
}

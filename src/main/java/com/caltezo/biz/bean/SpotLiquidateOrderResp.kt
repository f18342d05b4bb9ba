package com.caltezo.biz.bean

/**
 * One page of the user's margin liquidation (forced close) orders.
 */
class SpotLiquidateOrderResp {
    var page: Page? = null
    var forceOrders: List<SpotLiquidateOrderBean>? = null

    /**
     * The page asked for (from 1), its size and the number of orders in all.
     */
    class Page {
        var page: Int = 0
        var perPage: Int = 0
        var totalSize: Int = 0
    }

    /**
     * A forced close: the pair, when it happened (millis), the borrowed amount, the interest and
     * the loss to the platform (0 when none).
     */
    class SpotLiquidateOrderBean {
        var symbol: String? = null
        var timestamp: Long = 0
        var borrowSize: Double = 0.0
        var totalInterest: Double = 0.0
        var assetLoss: Double = 0.0
    }
}

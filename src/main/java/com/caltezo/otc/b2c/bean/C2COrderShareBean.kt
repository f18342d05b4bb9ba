/*
 * Namespace for the reply behind an ad's share card: side, price, currencies, per-order quote
 * limits and the taker requirements minKycLevel and maxUserCreatedDate. Only Resp carries @Keep.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * 方单分享卡片（/v3/c2c/tradingOrders/share）。
 */
class C2COrderShareBean {

    @Keep
    class Resp {
        var password: String = ""
        var nickName: String = ""
        var qrCode: String = ""
        var side: String = ""
        var remark: String = ""
        var price: String = ""
        var baseCurrency: String = ""
        var quoteCurrency: String = ""
        var minKycLevel: Int = 0
        var maxUserCreatedDate: Long = 0
        var availableAmount: String = ""
        var quoteMinAmountPerOrder: String = ""
        var quoteMaxAmountPerOrder: String = ""
    }
}

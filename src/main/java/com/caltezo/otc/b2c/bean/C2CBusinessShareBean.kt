/*
 * Namespace for the reply behind a merchant's share card: nickname, QR code, trading figures and
 * currency pairs. Only Resp carries @Keep, so only its field names survive shrinking.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep
import com.caltezo.otc.common.bean.CurrencyPairVo

/**
 * 商家分享卡片（/v3/c2c/merchant/share）。
 */
class C2CBusinessShareBean {

    @Keep
    class Resp {
        var password: String = ""
        var nickname: String = ""
        var realname: String = ""
        var qrCode: String = ""
        var avatarImage: String = ""
        var avgPaymentTime: String = ""
        var avgCompleteTime: String = ""
        var orderTotalQuantity: String = ""
        var completionRate: String = ""
        var currencyPairList: ArrayList<CurrencyPairVo> = arrayListOf()
    }
}

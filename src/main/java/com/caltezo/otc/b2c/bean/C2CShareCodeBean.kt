package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * Looks up what a copied share code points at (/v3/c2c/merchant/sharedInfo).
 */
class C2CShareCodeBean {

    @Keep
    class Req {
        var shareCode: String = ""
        var from: String? = null
    }

    /**
     * What the code was made for: an ad ("order", publicTradingOrderId in quoteCurrency) or a
     * merchant's card ("merchant", publicMerchantId).
     */
    @Keep
    class Resp {
        var type: String = ""
        var publicTradingOrderId: Long = 0
        var quoteCurrency: String = ""
        var publicMerchantId: String = ""
    }
}

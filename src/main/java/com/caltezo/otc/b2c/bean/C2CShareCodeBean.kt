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

    @Keep
    class Resp
}

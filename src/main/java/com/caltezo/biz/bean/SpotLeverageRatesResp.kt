package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The daily interest rates of margin loans, per currency id.
 */
@Keep
class SpotLeverageRatesResp {
    var rates: List<SpotLeverageRatesBean>? = null

    @Keep
    class SpotLeverageRatesBean {
        var id: Int = 0
        var rate: String = ""
    }
}

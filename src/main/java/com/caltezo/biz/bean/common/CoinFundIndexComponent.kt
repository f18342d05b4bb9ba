package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The coins a fund index holds and their weights; the reply is the list itself.
 */
@Keep
class CoinFundIndexComponent : ArrayList<CoinFundIndexComponent.Component>() {

    @Keep
    class Component {
        var pricingCurrency: String = ""
        var weight: Double = 0.0
    }
}

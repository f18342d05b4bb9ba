package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * One group (initial) of SupportCurrencyOtherNew.
 */
@Keep
class CurrencyOtherNew {
    var title: String = ""
    var currencies: ArrayList<SupportCurrency>? = null
}

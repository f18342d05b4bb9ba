package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Currencies grouped by initial, as a list of groups; titles lists the initials.
 */
@Keep
class SupportCurrencyOtherNew {
    var titles: ArrayList<String>? = null
    var groups: ArrayList<CurrencyOtherNew>? = null
}

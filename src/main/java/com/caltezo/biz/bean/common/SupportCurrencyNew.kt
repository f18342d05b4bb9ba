package com.caltezo.biz.bean.common

import android.support.annotation.Keep
import java.util.TreeMap

/**
 * Currencies grouped by initial: titles lists the initials in order ("*" first for the favourites)
 * and currencies maps each to its currencies.
 */
@Keep
class SupportCurrencyNew {
    var titles: ArrayList<String>? = null
    var currencies: TreeMap<String, ArrayList<SupportCurrency>>? = null
}

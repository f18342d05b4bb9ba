package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The operation strategies delivered to the app; each applies within its valid ranges.
 */
@Keep
class OKExAlertConfigBean {
    var datas: ArrayList<StrategyData> = ArrayList()
}

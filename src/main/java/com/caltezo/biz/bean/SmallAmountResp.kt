package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SmallAmountResp {
    var list: ArrayList<SmallAmount>? = null
}

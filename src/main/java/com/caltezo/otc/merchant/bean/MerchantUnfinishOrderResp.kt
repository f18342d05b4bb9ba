package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * A merchant's open ads, and how many orders the viewer still has open with them.
 */
@Keep
class MerchantUnfinishOrderResp {
    var countUnFinishedOrder: Int = 0
    var buy: ArrayList<UnFinishOrderBean> = arrayListOf()
    var sell: ArrayList<UnFinishOrderBean> = arrayListOf()
}

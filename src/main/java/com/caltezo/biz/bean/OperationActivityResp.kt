package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Running operation activities of the contract pages; openRed1 is the red-packet activity.
 */
@Keep
class OperationActivityResp {
    var openRed1: OpenRed1? = null
}

package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * A user on one's block list.
 */
@Keep
class BlackUserBean {
    var publicUserId: String = ""
    var nickName: String = ""
}

package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * A merchant one follows.
 */
@Keep
class FollowUserBean {
    var publicUserId: String = ""
    var nickName: String = ""
}

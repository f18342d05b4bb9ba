/*
 * Holds a BlackUserBean and a FollowUserBean; each constructor sets one, and the other keeps a
 * newly built default.
 */
package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

@Keep
class MergeUserBean {
    var black: BlackUserBean = BlackUserBean()
    var interest: FollowUserBean = FollowUserBean()

    constructor(black: BlackUserBean) {
        this.black = black
    }

    constructor(interest: FollowUserBean) {
        this.interest = interest
    }
}

package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * Follows (follow true) or unfollows a merchant.
 */
@Keep
class FollowReq(var publicUserId: String = "", var follow: Boolean = false)

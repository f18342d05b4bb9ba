/*
 * An ArrayList of FollowUserBean rows, kept through shrinking.
 */
package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

@Keep
class FollowListResp : ArrayList<FollowUserBean>()

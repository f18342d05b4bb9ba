package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A fiat withdrawal order (old flow). No caller fills it yet.
 */
@Keep
class AssetLegalWithdrawReq

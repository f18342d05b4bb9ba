package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A fiat deposit order (old flow). No caller fills it yet.
 */
@Keep
class AssetLegalRechargeReq

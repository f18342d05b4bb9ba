package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * The record the ID card step opened; the hand-held photo step is sent for it.
 */
@Keep
class OkexKycLevel2Bean {
    var kycId: Long? = null
}

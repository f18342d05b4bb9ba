package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * The hand-held ID card photo for level 2 record kycId.
 */
@Keep
class IdCardHoldBody {
    var kycId: Long = 0
    var countryId: String = ""
    var images: ArrayList<ImageInfo> = arrayListOf()
}

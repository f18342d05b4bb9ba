package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Level 2 of the mainland China flow: the front and back of the ID card.
 */
@Keep
class OkexKycLevel2Body {
    var countryId: String = ""
    var images: ArrayList<ImageInfo> = arrayListOf()
}

package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Level 2 outside China, sent in one request once every page is filled: identity (from level 1
 * and the info page), address and the document images, one per image type (address proofs may
 * be several).
 */
@Keep
class IntlKycLevel2Body {
    var countryId: String = ""
    var form: IntlKycLevel2From = IntlKycLevel2From()

    @Keep
    class IntlKycLevel2From {
        var country: String = ""
        var firstName: String = ""
        var lastName: String = ""
        var certificateType: Int = 0
        var passportNo: String = ""
        var birthDay: String = ""
        var currentCountry: String = ""
        var postCode: String = ""
        var detailAddress: String = ""
        var unitNo: String = ""
        var storeyNo: String = ""
        var roadAddress: String = ""
        var city: String = ""
        var provice: String = ""
        var images: ArrayList<ImageInfo> = arrayListOf()
    }
}

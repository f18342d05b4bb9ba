package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Level 1 of the mainland China flow: full name and ID card number.
 */
@Keep
class OkexKycLevel1ChinaBodyForm {
    var fullName: String = ""
    var idCard: String = ""
}

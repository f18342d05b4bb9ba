/*
 * Wraps the country id and an empty, ready-made level 1 form.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class OkexKycLevel1ChinaBody {
    var countryId: String = ""
    var form: OkexKycLevel1ChinaBodyForm = OkexKycLevel1ChinaBodyForm()
}

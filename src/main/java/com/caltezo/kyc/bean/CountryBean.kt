package com.caltezo.kyc.bean

import android.support.annotation.Keep
import java.io.Serializable

/**
 * A country of the KYC country list; id is its code ("CN", "RU", ...). Disabled countries are
 * listed but cannot be chosen.
 */
@Keep
class CountryBean : Serializable {
    var id: String = ""
    var displayName: String = ""
    var enable: Boolean = false
}

/*
 * Holds a display name and an enable flag, defaulting to false; Serializable.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep
import java.io.Serializable

@Keep
class ProvinceBean : Serializable {
    var displayName: String = ""
    var enable: Boolean = false
}

package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * A country of the registration country list as the server sends it.
 */
@Keep
class CountryData {
    var telephoneCode: String = ""
    var chineseName: String = ""
    var commonName: String = ""
}

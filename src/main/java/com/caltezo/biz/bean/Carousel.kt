package com.caltezo.biz.bean

import android.support.annotation.Keep
import java.io.Serializable

/**
 * An entry of the home page carousel; opening it shows link in the web page.
 */
@Keep
class Carousel : Serializable {
    var title: String? = null
    var link: String? = null
}

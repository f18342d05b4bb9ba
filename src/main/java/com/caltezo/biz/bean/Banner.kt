package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A banner of the logged-out home page (also read from the bundled action.json).
 */
@Keep
class Banner {
    var title: String? = null
    var link: String? = null
}

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Content to share: a title, a text body, an image and the link it leads to.
 */
@Keep
class PreShareBean {
    var title: String = ""
    var body: String = ""
    var imageUrl: String = ""
    var linkUrl: String = ""
}

package com.caltezo.biz.bean

import android.support.annotation.Keep
import cn.sharesdk.framework.Platform

/**
 * Content to share: a title, a text body, an image and the link it leads to.
 */
@Keep
class PreShareBean {
    var title: String = ""
    var body: String = ""
    var imageUrl: String = ""
    var linkUrl: String = ""

    /** The same content as the parameters the share SDK takes. */
    val shareBean: Platform.ShareParams
        get() = Platform.ShareParams().also {
            it.title = title
            it.text = body
            it.imageUrl = imageUrl
            it.url = linkUrl
            it.shareType = Platform.SHARE_WEBPAGE
        }
}

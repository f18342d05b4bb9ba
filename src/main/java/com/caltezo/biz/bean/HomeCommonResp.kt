package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The home page content: banners for logged-out users, notices and carousels for logged-in ones.
 */
@Keep
class HomeCommonResp {
    var banners: ArrayList<Banner>? = null
    var notices: ArrayList<Notice>? = null
    var carousels: Carousels? = null

    @Keep
    class Notice {
        var title: String? = null
        var link: String? = null
    }
}

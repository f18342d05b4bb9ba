package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * A flash news article: its title, its text and when it was published (epoch milliseconds).
 */
@Keep
class FlashNewsDetailsResp {
    var title: String? = null
    var content: String? = null
    var createdDate: Long = 0
}

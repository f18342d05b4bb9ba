package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The WeChat account to join (its QR code content).
 */
@Keep
class WeChatResp {
    var accountCode: String = ""
}

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * An account funds can be transferred to; target is its account type as text.
 */
@Keep
class TransferTypeBean {
    var target: String = ""
}

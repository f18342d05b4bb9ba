package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The wallet strategy: the new wallet opens for users whose local bucket (0-99) is below gray.
 */
@Keep
class WalletConfigSubBean {
    var gray: Int = 0
}

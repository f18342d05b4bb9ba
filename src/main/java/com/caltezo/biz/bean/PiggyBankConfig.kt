package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The user's piggy bank: isOpen 1 once opened, 0 closed; whether spare funds move in by
 * themselves.
 */
@Keep
class PiggyBankConfig {
    var isOpen: Int = 0
    var isAutoTransfer: Int = 0
}

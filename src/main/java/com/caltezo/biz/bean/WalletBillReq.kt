package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * One page of the wallet (or piggy bank) bills of a currency and bill type.
 */
@Keep
class WalletBillReq {
    var currencyId: Int = 0
    var type: Int = 0
    var pageIndex: Int = 1
    var pageSize: Int = 20
}

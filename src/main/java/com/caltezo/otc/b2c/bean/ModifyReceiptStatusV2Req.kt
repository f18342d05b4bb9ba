package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The account id travels in the path of /v3/c2c/receiptAccounts/{id}/status.
 */
@Keep
class ModifyReceiptStatusV2Req {
    var disabled: Boolean = false
}

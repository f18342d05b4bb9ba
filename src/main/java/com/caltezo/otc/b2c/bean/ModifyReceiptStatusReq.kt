/*
 * Request to set the disabled flag of the receipt account with this id.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class ModifyReceiptStatusReq {
    var id: Long = 0
    var disabled: Boolean = false
}

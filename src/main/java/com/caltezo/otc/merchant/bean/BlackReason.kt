package com.caltezo.otc.merchant.bean

/**
 * A reason offered when blocking a user: name is shown, reasonReq is what the request sends.
 */
class BlackReason(val type: BlackReasonType, val name: String, val reasonReq: String) {
    var isChecked: Boolean = false
}

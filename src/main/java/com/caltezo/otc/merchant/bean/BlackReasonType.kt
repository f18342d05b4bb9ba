/*
 * Two kinds a BlackReason can be of: SPECIFIC or OTHERS.
 */
package com.caltezo.otc.merchant.bean

enum class BlackReasonType {
    SPECIFIC,
    OTHERS
}

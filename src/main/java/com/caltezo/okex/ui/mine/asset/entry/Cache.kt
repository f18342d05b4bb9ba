package com.caltezo.okex.ui.mine.asset.entry

/**
 * The last transfer direction of the asset transfer page, saved per account and base transfer
 * type: the accounts moved from and to, the header's extra choice and the transfer type.
 */
class Cache {
    var from: Int = 0
    var to: Int = 0
    var extra: String? = null
    var transferType: Int = 0
    var baseTransferType: Int = 0
}

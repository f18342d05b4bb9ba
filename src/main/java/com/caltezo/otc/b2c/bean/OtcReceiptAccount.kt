package com.caltezo.otc.b2c.bean

/**
 * The seller's receipt account inside an OtcOrder is the same record as ReceiptAccount.
 */
typealias OtcReceiptAccount = ReceiptAccount

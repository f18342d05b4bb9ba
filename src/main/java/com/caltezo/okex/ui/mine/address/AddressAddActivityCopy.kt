package com.caltezo.okex.ui.mine.address

/**
 * The parameters an add-address page takes by route: the coin's id and symbol.
 */
class AddressAddActivityCopy {
    @JvmField
    var id: Int = 0
    @JvmField
    var symbol: String = ""
}

package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * A row of the coin picker: a coin (or a group title, isTitle) and whether it is the chosen one.
 */
@Keep
class CoinSelectBean(var isSelected: Boolean = false, var data: Other) {

    /**
     * A coin of the coin list: id, symbol and full name; online is 1 while it is listed. isTitle
     * and isLast are set on the client for the group rows of the picker.
     */
    @Keep
    class Other {
        var id: Int = 0
        var symbol: String = ""
        var fullName: String = ""
        var online: Int = 0
        var title: String = ""
        var isTitle: Boolean = false
        var isLast: Boolean = false
        /** The coin's short sign, and 1 when it is marked hot. */
        var sign: String = ""
        var isHot: Int = 0
    }

    /**
     * The coin list reply is the list itself.
     */
    @Keep
    class OtherResp : ArrayList<Other>()
}

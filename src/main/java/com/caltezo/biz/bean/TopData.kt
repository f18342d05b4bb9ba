package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A pinned favourite as the server keeps it. id is the spot product id for type 0, "symbol-type"
 * for futures (type 1) and "contract-type" for swaps (type 2).
 */
@Keep
class TopData {
    var id: String = ""
    var type: Int = 0
}

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Loads the favourites of one product type, or of all when type is -1.
 */
@Keep
class GetFavoriteReq {
    var type: Int = -1
}

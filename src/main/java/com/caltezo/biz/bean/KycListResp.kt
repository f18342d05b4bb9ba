package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The user's identity verification (KYC) per level: levelFlag 0 started, 1 under review, 2
 * passed, 3 rejected; faceStatus 2 means the face check of level 2 passed.
 */
@Keep
class KycListResp {
    var personal: Personal? = null

    @Keep
    class Personal {
        var kycInfo: ArrayList<KycInfo>? = null
    }

    @Keep
    class KycInfo {
        var level: Int = 0
        var levelFlag: Int = 0
        var faceStatus: Int = 0
    }
}

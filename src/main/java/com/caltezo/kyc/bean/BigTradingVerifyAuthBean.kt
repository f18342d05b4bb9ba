/*
 * Holds upload credentials for a clip: endpoint, bucket, key pair and security token, plus two
 * ids; every field is nullable.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class BigTradingVerifyAuthBean {
    var endpoint: String? = null
    var bucketName: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var videoId: String? = null
    var verifyTradeVideoId: Long? = null
}

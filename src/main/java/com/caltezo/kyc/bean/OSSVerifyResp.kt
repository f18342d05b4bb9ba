package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Short-lived credentials for putting one image into the object store: the file goes to
 * bucketName under path, and id names the upload in the callback.
 */
@Keep
class OSSVerifyResp {
    var id: Long = 0
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var endpoint: String = ""
    var bucketName: String = ""
    var path: String = ""
}

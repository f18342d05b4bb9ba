package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Short-lived credentials for uploading one video clip, and the id the clip gets.
 */
@Keep
class RecordUploadAuthBean {
    var endpoint: String = ""
    var bucketName: String = ""
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var videoId: String = ""
}

package com.caltezo.kyc.bean

/**
 * One recorded clip in the upload list: its place (index, 1-based), file, size in MB, length in
 * seconds, upload state and progress in percent, and the credentials fetched for it.
 */
class KycVideoUploadUiBean {
    var index: Int = 0
    var title: String = ""
    var fileName: String = ""
    var filePath: String = ""
    var size: Float = 0f
    var duration: Int = 0
    var showDuration: String = ""
    var status: String = NO_UPLOAD
    var progress: Int = 0
    var authBean: RecordUploadAuthBean? = null
    var authBeanBigTradingVerify: BigTradingVerifyAuthBean? = null

    companion object {
        const val NO_UPLOAD = "no_upload"
        const val UPLOAD_WAIT = "upload_wait"
        const val UPLOADING = "uploading"
        const val UPLOAD_SUCCESS = "upload_success"
        const val UPLOAD_FAILED = "upload_failed"
    }
}

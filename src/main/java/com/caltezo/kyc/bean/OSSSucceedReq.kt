package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Tells the server that upload id finished: the image's type and its file name.
 */
@Keep
class OSSSucceedReq(var id: Long, var imageType: Int, var fileName: String)

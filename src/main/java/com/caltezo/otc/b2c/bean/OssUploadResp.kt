package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * Reply of the proof upload; imgPath is the uploaded file's address.
 */
@Keep
class OssUploadResp {
    var imgPath: String = ""
}

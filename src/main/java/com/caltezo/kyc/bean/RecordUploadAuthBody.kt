/*
 * Names a clip file and title; both default to empty strings.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class RecordUploadAuthBody(var fileName: String = "", var title: String = "")

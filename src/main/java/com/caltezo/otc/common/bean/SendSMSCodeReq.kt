/*
 * A request type with no fields, kept through shrinking by @Keep.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class SendSMSCodeReq

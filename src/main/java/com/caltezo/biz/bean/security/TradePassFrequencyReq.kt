package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * How often the fund password is asked for (status), with the codes the change needs.
 */
@Keep
class TradePassFrequencyReq(var status: Int, var phoneCode: String, var googleCode: String)

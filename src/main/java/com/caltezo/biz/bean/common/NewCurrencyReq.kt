package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Asks for the ranking lists of the home page: sorted by sort (e.g. "change"), number entries.
 * Unset values are left out, so the server's defaults apply (the new-listings list).
 */
@Keep
class NewCurrencyReq(var sort: String? = null, var number: Int? = null)

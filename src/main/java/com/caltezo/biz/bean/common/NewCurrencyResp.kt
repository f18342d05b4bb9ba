package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * An entry of the home ranking lists. No caller reads its fields yet.
 */
@Keep
class NewCurrencyResp

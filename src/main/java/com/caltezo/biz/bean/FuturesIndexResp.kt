package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Push of the index price of a futures coin. No caller reads its fields yet.
 */
@Keep
class FuturesIndexResp

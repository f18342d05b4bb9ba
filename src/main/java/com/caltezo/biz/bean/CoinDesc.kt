package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The description of a spot currency. No caller reads its fields yet.
 */
@Keep
class CoinDesc

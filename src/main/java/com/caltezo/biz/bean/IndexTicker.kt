package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * An index of the home page index bar. No caller reads its fields yet.
 */
@Keep
class IndexTicker

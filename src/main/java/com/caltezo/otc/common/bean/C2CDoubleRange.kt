package com.caltezo.otc.common.bean

import android.support.annotation.Keep

/**
 * An interval of amounts; each end is included when its flag is set, e.g. "(min, max]".
 */
@Keep
class C2CDoubleRange(val min: Double, val max: Double, val isLeftClose: Boolean, val isRightClose: Boolean)

package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The piggy-bank notice of the home page. No caller reads its fields yet.
 */
@Keep
class PigBean

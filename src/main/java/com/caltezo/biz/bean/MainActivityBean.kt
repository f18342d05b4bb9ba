package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The popup activity of the home page. No caller reads its fields yet.
 */
@Keep
class MainActivityBean

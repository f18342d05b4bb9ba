package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * A flash news item. No caller uses its fields yet.
 */
@Keep
class FlashNewsResp

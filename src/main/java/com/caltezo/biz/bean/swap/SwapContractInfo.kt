package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Reply to loadContractInfo; handed on whole, no screen reads its fields yet.
 */
@Keep
class SwapContractInfo

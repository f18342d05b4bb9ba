package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Description of an index (and, for fund indexes, of the fund): texts and the URLs that explain
 * them further; an empty URL hides its link.
 */
@Keep
class CoinIndexInfoBean {
    var indexIntroduction: String = ""
    var calculateRule: String = ""
    var calculateRuleUrl: String = ""
    var ettIntroduction: String = ""
    var ettIntroductionUrl: String = ""
}

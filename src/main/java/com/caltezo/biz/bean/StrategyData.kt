package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A strategy: the JSON object of settings it carries, valid for the app versions in versionRange
 * and the times in timeRange (an empty range does not restrict).
 */
@Keep
class StrategyData {
    var valid: Valid = Valid()
    var strategy: Any? = null

    @Keep
    class Valid {
        var versionRange: String = ""
        var timeRange: String = ""
    }
}

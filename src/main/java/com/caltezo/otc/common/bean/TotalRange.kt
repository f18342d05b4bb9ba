/*
 * Parses buy and sell interval strings into C2CDoubleRange objects, with bracket types deciding
 * whether each end is inclusive.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep
import com.caltezo.core.ktx.toSafeDouble

@Keep
class TotalRange {

    var buy: String = ""
    var sell: String = ""
    var buyC2CDoubleRange: C2CDoubleRange? = null
    var sellC2CDoubleRange: C2CDoubleRange? = null

    /**
     * A preset buyC2CDoubleRange takes precedence; otherwise the buy string is parsed again on
     * every call.
     */
    fun getBuyDoubleRange(): C2CDoubleRange? {
        return if (buyC2CDoubleRange == null) parseStrToDoubleRange(buy) else buyC2CDoubleRange
    }

    fun getSellDoubleRange(): C2CDoubleRange? {
        return if (sellC2CDoubleRange == null) parseStrToDoubleRange(sell) else sellC2CDoubleRange
    }


    /**
     * For example, "(0.5, 10]" splits into "(0.5" and "10]", giving min 0.5 excluded and max 10
     * included.
     */
    private fun parseStrToDoubleRange(rangeStr: String): C2CDoubleRange? {
        try {
            //格式:(202.4122849720E-6, 999.9998000000]
            val minStr = rangeStr.split(",")[0]
            val maxStr = rangeStr.split(",")[1].trim()
            val mIncludeRangeMin = minStr.contains("[")
            val mIncludeRangeMax = maxStr.contains("]")
            val min = toSafeDouble(minStr.substring(1))
            val max = toSafeDouble(maxStr.substring(0, maxStr.length - 1))
            return C2CDoubleRange(min, max, mIncludeRangeMin, mIncludeRangeMax)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

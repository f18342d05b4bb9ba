package com.caltezo.core.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.caltezo.biz.bean.spot.BuySellDepthBean

object NetworkUtils {

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    private val TAG_TEXT = Regex("^[A-Za-z0-9]*$")

    /** The name of the process this code runs in, or "" when it is not found. */
    @JvmStatic
    fun getProcessName(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }

    /** Whether the country of the app's current locale is this one (e.g. "CN"). */
    @JvmStatic
    fun isRegion(context: Context?, country: String): Boolean =
            context?.resources?.configuration?.locale?.country == country

    @JvmStatic
    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text)

    /** Whether the text holds only letters and digits. */
    @JvmStatic
    fun isValid(text: String?): Boolean = text != null && TAG_TEXT.matches(text)

    /**
     * The index of the depth level at this price, in a list ordered by price (rising or falling), or
     * -(insertion point) - 1 when there is none.
     */
    @JvmStatic
    fun binarySearch(levels: List<BuySellDepthBean.Depth.DepthItem>, price: Double): Int {
        val descending = levels.size > 1 && levels.first().mPrice > levels.last().mPrice
        var low = 0
        var high = levels.size - 1
        while (low <= high) {
            val mid = (low + high).ushr(1)
            val cmp = levels[mid].mPrice.compareTo(price).let { if (descending) -it else it }
            when {
                cmp < 0 -> low = mid + 1
                cmp > 0 -> high = mid - 1
                else -> return mid
            }
        }
        return -(low + 1)
    }
}

/*
 * Turns chat messages and timestamps into short display strings. getMessageDigest picks a preview
 * by message type, and getMsgFormatTime tries date buckets from newest to oldest and takes the
 * first that matches. The private date checks all reuse sharedCalendar, and each one resets it to
 * the current time before reading it, so no value carries over from one check to the next.
 */
package com.caltezo.otc.chat.manager

import android.text.format.DateUtils
import android.util.Log
import com.hyphenate.chat.EMMessage
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.im.R
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.chat.bean.OKMessage
import java.util.Calendar

object IMMessageUtils {

    private var TAG = "IMMessageUtils"

    /**
     * Order messages must carry a non-null orderInfo, because it is force-unwrapped. A null type,
     * or any type other than image or text, falls through to the log line and returns an empty
     * string.
     */
    fun getMessageDigest(message: OKMessage): String {
        val type = message.type
        type?.let {
            when (it) {
                EMMessage.Type.IMAGE -> {
                    // image
                    return OKCtx.get()
                            .getString(R.string.im_message_picture)
                }
                EMMessage.Type.TXT -> {
                    // text
                    return if (message.isOrderMessage) {
                        val orderInfo = message.orderInfo!!
                        C2COrderUtil.getOrderCardStatusTitle(orderInfo)
                    } else message.text
                }
                else -> {
                }
            }
        }

        Log.e(TAG, "error, unknow type")
        return ""
    }

    /**
     * 格式化消息时间
     */
    fun getMsgFormatTime(timestamp: Long): String {
        // The checks run in order, so the week branch only sees days two to six back. A timestamp
        // later than now is still on today's date but fails both the minute and the hour window,
        // so it is shown as a 24-hour clock time such as 09:15.
        return if (isOnDaysAgo(timestamp, 0)) { // 当天
            if (isJustNow(timestamp)) { //一分钟内
                OKCtx.get().getString(R.string.im_just_now)
            } else if (isWithinHourAgo(timestamp)) { //在一小时内
                DateUtils.getRelativeTimeSpanString(timestamp).toString()
            } else {
                DateUtils.formatDateTime(OKCtx.get(), timestamp,
                        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR)
            }
        } else if (isOnDaysAgo(timestamp, 1)) { //昨天
            val calendar = Calendar.getInstance()
            DateUtils.getRelativeTimeSpanString(timestamp, calendar.timeInMillis, DateUtils.DAY_IN_MILLIS).toString()
        } else if (isWithinWeekAgo(timestamp)) { //一周内
            DateUtils.formatDateTime(OKCtx.get(), timestamp,
                    DateUtils.FORMAT_SHOW_WEEKDAY)
        } else {
            DateUtils.formatDateTime(OKCtx.get(), timestamp,
                    DateUtils.FORMAT_NUMERIC_DATE)
        }
    }

    val sharedCalendar = Calendar.getInstance()

    /**
     * 一分钟内
     */
    private fun isJustNow(timestamp: Long): Boolean {
        sharedCalendar.timeInMillis = System.currentTimeMillis()
        val endTime = sharedCalendar.timeInMillis
        sharedCalendar.add(Calendar.SECOND, -60)
        val startTime = sharedCalendar.timeInMillis
        // The window is the last 60 seconds, and a timestamp after now falls outside it.
        return startTime <= timestamp && endTime >= timestamp
    }

    /**
     * 一小时内
     */
    private fun isWithinHourAgo(timestamp: Long): Boolean {
        sharedCalendar.timeInMillis = System.currentTimeMillis()
        val endTime = sharedCalendar.timeInMillis
        sharedCalendar.add(Calendar.MINUTE, -60)
        // The +1 leaves out the instant exactly 60 minutes ago, so the window is (now - 3,600,000
        // ms, now].
        val startTime = sharedCalendar.timeInMillis + 1
        return startTime <= timestamp && endTime >= timestamp
    }


    /**
     * 一周内
     */
    private fun isWithinWeekAgo(timestamp: Long): Boolean {
        sharedCalendar.timeInMillis = System.currentTimeMillis()
        clearCalendar(sharedCalendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        val endTime = sharedCalendar.timeInMillis
        // Example: on a Wednesday, endTime is Wednesday 00:00 and startTime is the previous
        // Thursday 00:00. The - 1 in the return keeps today's midnight outside the range.
        sharedCalendar.add(Calendar.DAY_OF_MONTH, -6)
        val startTime = sharedCalendar.timeInMillis
        return startTime <= timestamp && endTime - 1 >= timestamp
    }

    /**
     * 是否在几天前
     */
    private fun isOnDaysAgo(timestamp: Long, days: Int): Boolean {
        // Both the shifted current date and the timestamp are cut to midnight and compared, so
        // days 0 means today and 1 means yesterday. Adding negative days rolls back across month
        // and year ends.
        sharedCalendar.timeInMillis = System.currentTimeMillis()
        clearCalendar(sharedCalendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        sharedCalendar.add(Calendar.DAY_OF_MONTH, -days)
        val startTime = sharedCalendar.timeInMillis

        sharedCalendar.timeInMillis = timestamp
        clearCalendar(sharedCalendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        return startTime == sharedCalendar.timeInMillis
    }

    private fun clearCalendar(cal: Calendar, vararg fields: Int) {
        for (field in fields) {
            cal.set(field, 0)
        }
    }
}

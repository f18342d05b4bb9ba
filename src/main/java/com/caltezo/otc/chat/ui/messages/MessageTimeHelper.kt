/*
 * Holds helpers for chat message rows. One opens the photo viewer at the tapped image, out of all
 * image messages in its conversation. The other decides whether a row shows a timestamp. It walks
 * back through the adapter's items to the nearest earlier OKMessage and shows the time when there
 * is none or the gap exceeds five minutes. The time text gets more detail as the message gets
 * older: time only today, then weekday and date in the same week, date in the same year, and the
 * full date with year otherwise.
 */
package com.caltezo.otc.chat.ui.messages

import android.content.Context
import android.text.format.DateUtils
import android.text.format.Time
import android.util.Log
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.otc.chat.bean.ImageSourceInfo
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.gallery.PhotoViewerActivity
import me.drakeet.multitype.MultiTypeAdapter

object MessageTimeHelper {
    fun openImageGallery(context: Context, message: OKMessage) {
        val conversation = EMClient.getInstance().chatManager().getConversation(message.message.conversationId(), EMConversation.EMConversationType.Chat, false)
        val all = conversation.allMessages
        var index = 0
        // The index counts only image messages, not all messages. For example, if the tapped
        // message is the third image among ten messages, index is 2.
        val sources = all.filter { it.type === EMMessage.Type.IMAGE }
                .mapIndexed { i, msg ->
                    if (message.messageId == msg.msgId) {
                        // If the tapped message is not found among them, index stays 0 and the
                        // viewer opens at the first image.
                        index = i
                    }
                    (msg.body as EMImageMessageBody).run {
                        ImageSourceInfo(localUrl, remoteUrl)
                    }
                }

        PhotoViewerActivity.start(context, ArrayList(sources), index)
    }



    //更新时间
    fun updateMessageTime(adapter: MultiTypeAdapter, tvMsgTime: TextView, currentPosition: Int, item: OKMessage) {
        // Items that are not OKMessage are skipped. For example, with items [msgA, other, msgB]
        // and currentPosition 2, position moves from 1 to 0 and previousItem becomes msgA.
        val previousPosition = currentPosition - 1
        var previousItem: OKMessage? = null
        var position = previousPosition
        // At currentPosition 0 no search runs and previousItem stays null, so the first row always
        // shows its time.
        if (position >= 0) {
            while (position >= 0) {
                if (adapter.items.get(position) is OKMessage) {
                    break
                }
                position--
            }
            if (position >= 0) {
                previousItem = adapter.items[position] as OKMessage
            } else {
                previousItem = null
            }
        }

        Log.i("MessageOptionsHelper", "updateMessageTime() previousPosition:$position currentPos:$currentPosition  previousItem:$previousItem")
        if (shouldShowMessageTime(previousItem, item)) {
            tvMsgTime.visibility = View.VISIBLE
            tvMsgTime.setText(formatMessageTime(item))
        } else {
            tvMsgTime.visibility = View.GONE
            tvMsgTime.setText("")
        }
    }

    private fun shouldShowMessageTime(previous: OKMessage?, current: OKMessage): Boolean {
        // msgTime is in milliseconds, so the limit is 300000. The gap must be strictly greater:
        // 10:00:00 to 10:05:00 hides the time, while 10:05:01 shows it.
        return previous == null || current.msgTime - previous.msgTime > 5 * 60 * 1000
    }

    /**
     * The checks run in order, so a message from today never reaches the weekday format, even
     * though it is also in the same week.
     */
    private fun formatMessageTime(message: OKMessage): String {
        var time = message.msgTime
        return if (DateUtils.isToday(time)) {
            DateUtils.formatDateTime(OKCtx.get(), time, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME)
        } else if (isSameWeek(time)) {
            DateUtils.formatDateTime(OKCtx.get(), time, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        } else if (isSameYear(time)) {
            DateUtils.formatDateTime(OKCtx.get(), time, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        } else {
            DateUtils.formatDateTime(OKCtx.get(), time, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
        }
    }

    private fun isSameWeek(timestamp: Long): Boolean {
        val time = Time()
        time.set(timestamp)
        val weekNumber = time.getWeekNumber()

        time.set(System.currentTimeMillis())
        // Matching week numbers alone could pair weeks from different years, for example week 10
        // of last year. The seven-day limit rules that out.
        return weekNumber == time.getWeekNumber() && Math.abs(System.currentTimeMillis() - timestamp) < DateUtils.WEEK_IN_MILLIS
    }

    private fun isSameYear(timestamp: Long): Boolean {
        val time = Time()
        time.set(timestamp)
        val year = time.year

        time.set(System.currentTimeMillis())
        // Both timestamps are converted in the default time zone, because Time() uses it.
        return year == time.year
    }

}

/*
 * Inflates the row, keeps its two TextViews in Holder, and on each bind sets the time label the
 * same way the other chat rows do. The content is a fixed string whatever the message holds.
 */
package com.caltezo.otc.chat.ui.messages

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.otc.R
import com.caltezo.otc.chat.bean.OKMessage
import me.drakeet.multitype.ItemViewBinder

/**
 * A message of a kind the chat does not show (neither text nor image): a centred line saying so.
 */
class SystemMessageViewBinder : ItemViewBinder<OKMessage, SystemMessageViewBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return Holder(inflater.inflate(R.layout.item_chat_system_message, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: OKMessage) {
        MessageTimeHelper.updateMessageTime(adapter, holder.tvTime, holder.adapterPosition, item)
        // The item is used only for the time; the text never depends on it.
        holder.tvContent.setText(R.string.im_message_unsupported)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.find(R.id.tv_message_time)
        val tvContent: TextView = itemView.find(R.id.tv_content)
    }
}

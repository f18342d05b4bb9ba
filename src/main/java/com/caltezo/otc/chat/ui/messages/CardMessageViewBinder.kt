/*
 * Binds a business-card chat message to its row. The time is set through MessageTimeHelper, then
 * the title is built from the message's cardInfo and the content from its text. A click routes to
 * the merchant page with the card's publicUserId.
 */
package com.caltezo.otc.chat.ui.messages

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.chat.bean.OKMessage
import me.drakeet.multitype.ItemViewBinder

/**
 * A merchant's business card: the merchant's name and type; a tap opens the merchant page.
 */
class CardMessageViewBinder : ItemViewBinder<OKMessage, CardMessageViewBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_chat_card_message, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: OKMessage) {
        MessageTimeHelper.updateMessageTime(adapter, holder.tvTime, holder.adapterPosition, item)
        // When cardInfo is missing or fails to parse, binding stops here after the time is set,
        // and the name, content and click listener are not touched.
        val card = item.cardInfo ?: return
        holder.tvName.text = C2COrderUtil.getDisplayUserTitle(holder.itemView.context, card, true)
        holder.tvContent.text = item.text
        holder.itemView.setOnClickListener {
            ORouter.create(it.context).put("public_merchant_id", card.publicUserId).nav("c2c_merchant_page")
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.find(R.id.tv_message_time)
        val tvName: TextView = itemView.find(R.id.tv_name)
        val tvContent: TextView = itemView.find(R.id.tv_content)
    }
}

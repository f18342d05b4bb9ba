package com.caltezo.otc.chat.ui.messages

import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.ChatTextMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

/**
 * A received text message: the sender's name, the text and, after a pause in the chat, the time.
 */
class TextMessageViewBinder : ItemViewBindingTemplate<OKMessage, ChatTextMessageBinding>() {
    override fun getVariableId(): Int = BR.item

    override fun getItemLayoutId(): Int = R.layout.chat_text_message

    override fun onBindViewHolder(holder: BindingViewHolder<ChatTextMessageBinding>, item: OKMessage) {
        super.onBindViewHolder(holder, item)
        MessageTimeHelper.updateMessageTime(adapter, holder.viewDataBinding.timeText, holder.adapterPosition, item)
    }
}

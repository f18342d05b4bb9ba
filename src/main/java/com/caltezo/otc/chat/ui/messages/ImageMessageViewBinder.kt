package com.caltezo.otc.chat.ui.messages

import android.view.View
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.ChatImageMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

/**
 * An image message, sent or received: the picture (a tap opens the chat's pictures in the viewer),
 * the sending progress and the retry button of a failed send.
 */
class ImageMessageViewBinder : SendMessageItemTemplate<ChatImageMessageBinding>() {
    override fun getVariableId(): Int = BR.item

    override fun getItemLayoutId(): Int = R.layout.chat_image_message

    override fun onBindViewHolder(holder: BindingViewHolder<ChatImageMessageBinding>, item: OKMessage) {
        super.onBindViewHolder(holder, item)
        MessageTimeHelper.updateMessageTime(adapter, holder.viewDataBinding.timeText, holder.adapterPosition, item)
        holder.viewDataBinding.avatarImage.setOnClickListener { MessageTimeHelper.openImageGallery(it.context, item) }
    }

    override fun getProgressView(holder: BindingViewHolder<ChatImageMessageBinding>): View? = holder.viewDataBinding.progressBar

    override fun getFailedView(holder: BindingViewHolder<ChatImageMessageBinding>): View? = holder.viewDataBinding.retryImage
}

/*
 * Binds a sent text message row in the chat list. The base template's binding runs first, then the
 * row's time label is updated from the adapter, the row's adapter position and the message. The
 * row's progress bar and retry button are returned from the progress-view and failed-view hooks.
 */
package com.caltezo.otc.chat.ui.messages

import android.view.View
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.R
import com.caltezo.otc.binding.ChatTextRetryBinding
import com.caltezo.otc.chat.bean.OKMessage

class SendTextItemTemplate : SendMessageItemTemplate<ChatTextRetryBinding>() {
    override fun getVariableId(): Int = com.caltezo.otc.BR.item

    override fun getItemLayoutId(): Int = R.layout.item_chat_send_text

    override fun onBindViewHolder(holder: BindingViewHolder<ChatTextRetryBinding>, item: OKMessage) {
        super.onBindViewHolder(holder, item)

        val textView = holder.viewDataBinding.timeText
        // The adapter and position are passed along so the time shown can depend on the row's
        // place in the list, not only on this message.
        MessageTimeHelper.updateMessageTime(adapter, textView, holder.adapterPosition, item)
    }

    override fun getProgressView(holder: BindingViewHolder<ChatTextRetryBinding>): View? {
        return holder.viewDataBinding.progressBar
    }

    override fun getFailedView(holder: BindingViewHolder<ChatTextRetryBinding>): View? {
        return holder.viewDataBinding.retryButton
    }
}

/*
 * Serves as the base template for outgoing message rows. Each bind registers a status callback on
 * the SDK message, and that callback asks the adapter to redraw the row. The bind also shows or
 * hides the progress and failure views that subclasses supply, based on the message status.
 * Tapping the failure view resends the message, and the row is redrawn in its sending state.
 */
package com.caltezo.otc.chat.ui.messages

import android.databinding.ViewDataBinding
import android.util.Log
import android.view.View
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMChatManager

abstract class SendMessageItemTemplate<B : ViewDataBinding> : ItemViewBindingTemplate<OKMessage, B>() {
    private val TAG = "IMCHAT"

    private val statusMap = HashMap<String, EMCallBack>()

    override fun onViewDetachedFromWindow(holder: BindingViewHolder<B>) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<B>, item: OKMessage) {
        super.onBindViewHolder(holder, item)

        updateStatusView(holder, item)

    }

    private fun updateStatusView(holder: BindingViewHolder<B>, item: OKMessage) {
        // This position is captured at bind time and used only in the logs. notifyHolderChanged
        // reads the holder's live position when the callback fires.
        val position = holder.adapterPosition
        // Each bind replaces the message's status callback, so updates reach the last row bound to
        // it, using that row's position when the update arrives.
        item.message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                Log.d(TAG, "onSuccess() position:" + position + "  msgId:" + item.messageId)
                // The redraw is posted to the row's view, so the adapter is notified on the UI
                // thread.
                holder.itemView.post { notifyHolderChanged(holder) }
            }

            override fun onProgress(progress: Int, status: String) {
                Log.d(TAG, "onProgress() progress:" + progress + "  STATUS:" + status + "  position:" + position + "  msgId:" + item.messageId)
                holder.itemView.post { notifyHolderChanged(holder) }

            }

            override fun onError(code: Int, error: String) {
                Log.d(TAG, "onError() code:" + code + " error:" + error + "  position:" + position + "  msgId:" + item.messageId)
                holder.itemView.post { notifyHolderChanged(holder) }
            }
        })

        when (item.status) {
            // A message that is still being created shows the same spinner as one in progress.
            EMMessage.Status.CREATE, EMMessage.Status.INPROGRESS -> {
                getProgressView(holder)?.visibility = View.VISIBLE
                getFailedView(holder)?.visibility = View.GONE
            }

            EMMessage.Status.SUCCESS -> {
                getProgressView(holder)?.visibility = View.GONE
                getFailedView(holder)?.visibility = View.GONE
            }

            EMMessage.Status.FAIL -> {
                getProgressView(holder)?.visibility = View.GONE
                getFailedView(holder)?.visibility = View.VISIBLE
                getFailedView(holder)?.setOnClickListener {
                    resend(item.message)
                    // resend has already set the status to CREATE, so this redraw shows the
                    // progress view instead of the failure view.
                    adapter.notifyItemChanged(holder.adapterPosition)
                }
            }
        }

    }

    abstract fun getProgressView(holder: BindingViewHolder<B>): View?

    abstract fun getFailedView(holder: BindingViewHolder<B>): View?

    private fun notifyHolderChanged(holder: BindingViewHolder<B>) {
        val current = holder.adapterPosition
        // adapterPosition is -1 when the holder is no longer bound to an item, and that redraw is
        // skipped.
        if (current >= 0) adapter.notifyItemChanged(current)
    }


    fun resend(message: EMMessage) {
        // The status is reset before handing the message to IMChatManager, so any rebind in the
        // meantime shows progress instead of failure.
        message.status = EMMessage.Status.CREATE
        IMChatManager.resendMessage(message)
    }

}

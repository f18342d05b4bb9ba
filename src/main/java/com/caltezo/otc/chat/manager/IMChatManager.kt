/*
 * Relays chat SDK message events to listeners the app registers, sends text and image messages
 * with sender metadata attached, and caches each peer's profile as JSON in the conversation's ext
 * field. The SDK listener below passes each event on to every registered listener; received
 * messages first go through profile lookup and IMNotifyManager. A profile missing from a
 * conversation is fetched through IMApiService, and UserInfoMapper writes a successful result into
 * the conversation before the caller's callback runs.
 */
package com.caltezo.otc.chat.manager

import android.util.Log
import com.alibaba.fastjson.JSON
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.net.http.BaseResp
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.im.net.IMApiService
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.requests.RequestManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object IMChatManager {
    /**
     * This is a copy-on-write list, so a listener added or removed during a dispatch loop does not
     * disturb that loop. Duplicates are allowed: a listener added twice is called twice, and one
     * removal leaves one copy.
     */
    private val listeners = CopyOnWriteArrayList<MessageListener>()
    private var currentChatUser: String? = null
    /**
     * This is the single listener registered with the SDK. Each callback passes the same arguments
     * to every registered MessageListener in insertion order.
     */
    private val messageListener = object : EMMessageListener {

        override fun onMessageRecalled(messages: MutableList<EMMessage>) {
            for (listener in listeners) {
                listener.onMessageRecalled(messages)
            }
        }

        override fun onMessageChanged(message: EMMessage, change: Any?) {
            for (listener in listeners) {
                listener.onMessageChanged(message, change)
            }
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
            for (listener in listeners) {
                listener.onCmdMessageReceived(messages)
            }
        }

        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            // Profile lookup and notification handling run before app listeners are told, and they
            // run even when no listener is registered.
            notifyMessageReceived(messages)
            for (listener in listeners) {
                listener.onMessageReceived(messages)
            }
        }

        override fun onMessageDelivered(messages: MutableList<EMMessage>) {
            for (listener in listeners) {
                listener.onMessageDelivered(messages)
            }
        }

        override fun onMessageRead(messages: MutableList<EMMessage>) {
            for (listener in listeners) {
                listener.onMessageRead(messages)
            }
        }
    }

    init {
        // This runs once, on first use of IMChatManager, so SDK events are relayed only after some
        // code has touched this object.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        IMNotifyManager.init(OKCtx.get())
    }

    fun setCurrentChatUser(chatUserName: String?) {
        this.currentChatUser = chatUserName
    }

    fun getCurrentChatUser(): String? = currentChatUser

    fun sendTextMessage(toUserName: String, text: CharSequence) {
        val messageEM = EMMessage.createTxtSendMessage(text.toString(), toUserName)
        messageEM.chatType = EMMessage.ChatType.Chat
        installExtInfo(messageEM); //带上消息的推送信息
        EMClient.getInstance().chatManager().sendMessage(messageEM)
        // Listeners get the message after it is handed to the SDK, with its chat type and ext
        // attributes already set.
        notifyMessageSend(messageEM)
    }

    fun sendImageMessage(toUserName: String, filePath: String, sendOriginal: Boolean) {
        val messageEM = EMMessage.createImageSendMessage(filePath, sendOriginal, toUserName)
        messageEM.chatType = EMMessage.ChatType.Chat
        installExtInfo(messageEM); //带上消息的推送信息
        EMClient.getInstance().chatManager().sendMessage(messageEM)
        notifyMessageSend(messageEM)
    }


    private fun installExtInfo(message: EMMessage) {
        // This requires your own profile to be loaded. If it is null, this throws before any
        // attribute is set, and the send or resend that called it never reaches the SDK.
        var userInfo = IMAccountManager.getSelfUserInfo() ?: throw NullPointerException()
        val createTime = System.currentTimeMillis()

        // This stamps the local clock in milliseconds. Resending calls this again, so a resent
        // message carries the resend time.
        message.setAttribute("createTime", createTime)
        message.setAttribute("userInfo", JSON.toJSONString(userInfo))

        var extObj = JSONObject()
        try {
            extObj.put("em_push_name", "离线推送标题")
            extObj.put("em_push_content", "离线推送内容部分")
            extObj.put("type", "INSTANT_MSG")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        message.setAttribute("em_apns_ext", "{ \"type\":\"INSTANT_MSG\" }")

    }

    private fun notifyMessageSend(messageEM: EMMessage) {
        for (listener in listeners) {
            listener.onMessageSend(messageEM)
        }
    }

    fun resendMessage(message: EMMessage) {
        // Unlike the send methods, resending refreshes the ext info but never calls onMessageSend
        // on listeners.
        installExtInfo(message)
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * 保存用户的UserInfo到会话的ExtField中
     */
    fun saveUserInfoToConversation(conversation: EMConversation, userInfo: UserInfo) {
        Log.d("IMCHAT", "saveUserInfoToConversation-->id:${conversation.conversationId()}  user:$userInfo")
        conversation.setExtField(JSON.toJSONString(userInfo))
    }

    /**
     * 从ExtField中 获取用户的UserInfo
     */
    fun getUserInfoFromConversation(conversation: EMConversation): UserInfo? {
        // An empty ext field and JSON that fails to parse both give null, so callers treat a
        // corrupt profile as missing and fetch it again.
        val json = conversation.extField
        return if (json.isNotEmpty()) {
            try {
                JSON.parseObject(json, UserInfo::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    // 处理消息通知
    private fun notifyMessageReceived(messages: List<EMMessage>) {

        messages.forEach {
            updateUserInfoIfNeed(it)
        }

        IMNotifyManager.handleMessagesReceived(messages)
    }

    private fun getConversationById(publicUserId: String, createIfNotExists: Boolean): EMConversation? {
        // With createIfNotExists set to true, the SDK creates a chat conversation for the id when
        // none exists yet.
        return EMClient.getInstance().chatManager().getConversation(publicUserId, EMConversation.EMConversationType.Chat, createIfNotExists)
    }

    /**
     * 会话中没有用户信息时加载并保存
     */
    private fun updateUserInfoIfNeed(message: EMMessage) {
        // The conversation is keyed by the peer: the sender for received messages and the
        // recipient for sent ones.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            val msgFrom = message.from
            val conversation = getConversationById(msgFrom, true)

            if (conversation != null) {
                var conversationUser = getUserInfoFromConversation(conversation)
                Log.i("IMCHAT", "updateUserInfoIfNeed() msgFrom:${message.from}   conversationUser:$conversationUser")
                if (conversationUser == null) {
                    // A successful fetch is already saved inside UserInfoMapper, so this callback
                    // only deals with the null result.
                    loadUserInfoByPublicUserId(message.from) {
                        Log.d("IMCHAT", "RECEIVED  message,loadUserInfoByPublicUserId:$it")
                        if (it == null) {
                            // When the server gives nothing, this falls back to the profile that
                            // OKMessage reads from the message itself, if it has one.
                            val okMsg = OKMessage(message)
                            val okUserInfo = okMsg.userInfo
                            if (okUserInfo != null) {
                                saveUserInfoToConversation(conversation, okUserInfo)
                            }
                        }
                    }
                }

            }
        } else if (message.direct() == EMMessage.Direct.SEND) {

            val to = message.to
            val conversation = getConversationById(to, true)
            if (conversation != null) {
                var conversationUser = getUserInfoFromConversation(conversation)
                if (conversationUser == null) {
                    // Sent messages have no fallback. Only a successful fetch, saved by
                    // UserInfoMapper, fills the conversation.
                    loadUserInfoByPublicUserId(message.to) {

                        Log.d("IMCHAT", "RECEIVED send message,loadUserInfoByPublicUserId:$it")

                    }
                }
            }


        }

    }

    fun loadUserInfoByPublicUserId(publicUserId: String, callback: (UserInfo?) -> Unit): Disposable {

        // The callback gets the profile on success. It gets null when the response is not
        // successful with valid data, or when the request errors.
        return RequestManager.createService(IMApiService::class.java)
            .getUserInfoByIMId(publicUserId)
            .map(UserInfoMapper(publicUserId))
            .subscribe(UserInfoNextCallback(callback), UserInfoErrorCallback(callback))
    }

    /**
     * This adds onMessageSend to the SDK interface. Only sendTextMessage and sendImageMessage
     * trigger it.
     */
    interface MessageListener : EMMessageListener {
        fun onMessageSend(messageEM: EMMessage)
    }

    fun addMessageListener(listener: MessageListener) {
        listeners.add(listener)
    }

    fun removeMessageListener(listener: MessageListener) {
        listeners.remove(listener)
    }

    private class UserInfoMapper(val publicUserId: String) : Function<BaseResp<UserInfo>, UserInfo?> {
        override fun apply(resp: BaseResp<UserInfo>): UserInfo? {
            // Saving here, inside the stream, stores the profile even when the caller's callback
            // ignores it. It creates the conversation if needed.
            return if (resp.isSucceedAndDataValid) {
                val userInfo = resp.data
                getConversationById(publicUserId, true)?.let {
                    saveUserInfoToConversation(it, userInfo)
                }

                userInfo
            } else {
                null
            }
        }
    }

    private class UserInfoNextCallback(val callback: (UserInfo?) -> Unit) : RxNext<UserInfo?>() {
        override fun accept(t: UserInfo?) {
            callback(t)
        }
    }

    private class UserInfoErrorCallback(val callback: (UserInfo?) -> Unit) : RxError() {
        override fun accept(throwable: Throwable?) {
            // Errors reach the callback as null, the same value a response that is not successful
            // maps to, so callers handle both cases alike.
            callback(null)
        }
    }
}

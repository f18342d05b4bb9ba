/*
 * Posts a system notification for each chat message received from someone other than the user
 * whose chat is open, and clears those notifications on request. init must run first: it stores
 * the application context that posting reads from the lateinit field, and it registers the click
 * receiver and the lifecycle callback, all only once. Messages flow from handleMessagesReceived,
 * which checks the per-user preference, to showNotificationIfNeed, which filters by direction and
 * current chat, and then to showReceivedMessageNotification, which builds and posts the
 * notification. Every notification shares one id and is told apart by a tag equal to the sender
 * id.
 */
package com.caltezo.otc.chat.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.util.Log
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.biz.common.Intents
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.core.util.SPUtils
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.R
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.ui.IMConversationListActivity
import com.caltezo.utils.appmanager.AppLifecycleCallback
import com.caltezo.utils.appmanager.OAppManager

/**
 * IM消息通知管理类
 */
@SuppressLint("StaticFieldLeak")
object IMNotifyManager {
    /**
     * The stored key is this prefix, an @ and the user id.
     */
    private const val SP_IM_MESSAGE_REMIND = "sp_im_message_remind"

    /**
     * Posts add the sender id as a tag, so cancelling by this id alone only reaches a notification
     * that was posted without a tag.
     */
    private const val mIMMessageNotifyId = 1024

    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context

    /**
     * The same context under the name IMNotifyManagerContextReference reads and writes.
     */
    var mContext: Context
        get() = context
        set(value) {
            // Assigning here also makes isInitialized true, so a later init call skips registering
            // the receiver and the lifecycle callback.
            context = value
        }

    /**
     * 清除所有消息通知
     */
    fun clearAllMessagesNotification() {
        NotificationManagerCompat.from(OKCtx.get()).cancel(mIMMessageNotifyId)
        // getActiveNotifications exists only from API 23, so the tagged notifications are found
        // and cancelled one by one only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = OKCtx.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.activeNotifications.filter { it.id == mIMMessageNotifyId }
                    .forEach { manager.cancel(it.tag, it.id) }
        }
    }

    /**
     * 初始化通知
     */
    fun init(context: Context) {
        // The guard makes repeated calls do nothing. Only the application context is kept, so this
        // object holds no Activity.
        if (!this::context.isInitialized) {
            IMNotifyManager.context = context.applicationContext
            val intentFilter = IntentFilter(Intents.ACTION_IM_MESSAGE_NOTIFICATION_CLICK)
            OKCtx.get().registerReceiver(notificationClickReceiver, intentFilter)
            OAppManager.getInstance().addLifecycleCallback(appLifecycleCallback)
        }
    }

    private val notificationClickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.i("IMCHAT", "onReceive() action:$action")
            if (action == Intents.ACTION_IM_MESSAGE_NOTIFICATION_CLICK) {
                IMConversationListActivity.launch(context)
            }
        }
    }

    /**
     * 处理新消息
     */
    fun handleMessagesReceived(messages: List<EMMessage>) {
        // Nothing is shown when no user is logged in, and the preference is read again for each
        // message.
        val selfUserName = IMAccountManager.getLoginUser()
        if (selfUserName != null) {
            messages.forEach {
                if (isNotifyEnable(selfUserName)) {
                    showNotificationIfNeed(it)
                }
            }
        }
    }

    fun isNotifyEnable(publicUserId: String): Boolean {
        return SPUtils.getBoolean(getNotifyKeyByUser(publicUserId), true)
    }

    fun setNotifyEnable(publicUserId: String, enable: Boolean) {
        SPUtils.put(getNotifyKeyByUser(publicUserId), enable)
        // Turning notifications off removes the ones already shown at once. Turning them on posts
        // nothing for messages that were already received.
        onNotifyChanged(enable)
    }

    private fun getNotifyKeyByUser(publicUserId: String): String {
        return SP_IM_MESSAGE_REMIND + "@" + publicUserId
    }

    fun onNotifyChanged(enable: Boolean) {
        if (!enable) {
            clearAllMessagesNotification()
        }
    }

    /**
     * 清理消息通知
     */
    fun clearNotificationByIMId(publicUserId: String) {
        NotificationManagerCompat.from(OKCtx.get()).cancel(publicUserId,
                mIMMessageNotifyId)
    }

    /**
     * 显示消息通知
     */
    private fun showNotificationIfNeed(message: EMMessage) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            val currentChatId = IMChatManager.getCurrentChatUser()
            val selfUserInfo = IMAccountManager.getSelfUserInfo()
            Log.i("IMCHAT", "showNotificationIfNeed-->selfUserName:${selfUserInfo?.publicUserId}  " +
                    "msgFrom:${message.from}  " +
                    "msgTo:${message.to} currentChatUser:$currentChatId ext:${message.ext()}")
            // Example: with the chat for "A" open, a message from "B" is notified and one from "A"
            // is not. With no chat open, every received message is notified.
            if (currentChatId.isNullOrEmpty() || !TextUtils.equals(message.from, IMChatManager.getCurrentChatUser())) {
                showReceivedMessageNotification(message)
            }
        }
    }

    /**
     * 收到消息通知
     */
    private fun showReceivedMessageNotification(message: EMMessage) {
        val okMessage = OKMessage(message)
        if (!okMessage.isValidMessage) {
            Log.e("IMCHAT", "showReceivedMessageNotification-->message invalid:$message")
            return
        }
        val id = okMessage.from
        // The final true has the SDK create the conversation if it is missing. User info from the
        // conversation wins over the info carried in the message, and if neither exists no
        // notification is posted.
        val conversation = EMClient.getInstance().chatManager().getConversation(id, EMConversation.EMConversationType.Chat, true)
        var userInfo: UserInfo? = conversation?.let { IMChatManager.getUserInfoFromConversation(it) }
        if (userInfo == null) {
            userInfo = okMessage.userInfo
        }
        if (userInfo != null) {
            Log.i("IMCHAT", "showReceivedMessageNotification-->id:$id  userInfo:$userInfo")
            val launchContext = OAppManager.getInstance().currentActivity ?: context
            val intent = Intent(launchContext, IMConversationListActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (launchContext !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("im_user_id", id)
            // Every sender gets the same request code 0 and the same target component, so all
            // notifications share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, so
            // im_user_id holds the most recently notified sender.
            val notification: Notification = NotificationCompat.Builder(context, "OtcChat")
                    .setContentTitle(C2COrderUtil.getDisplayUserTitle(launchContext, userInfo, false))
                    .setContentText(C2COrderUtil.getReceivedMessageNotificationContent(okMessage))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setColor(launchContext.resources.getColor(R.color.primary_blue_color))
                    .setSmallIcon(R.drawable.ic_notify_logo)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build()
            // From API 26, a notification posted to a channel that does not exist is not shown, so
            // the OtcChat channel is created before posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = manager.getNotificationChannel("OtcChat")
                if (channel == null) {
                    manager.createNotificationChannel(NotificationChannel("OtcChat", "OtcChat", NotificationManager.IMPORTANCE_DEFAULT))
                }
            }
            // Using the sender id as the tag gives one notification per sender. A new message from
            // the same sender replaces it, and setOnlyAlertOnce keeps that replacement silent.
            NotificationManagerCompat.from(context).notify(id, mIMMessageNotifyId, notification)
        }
    }

    private var isAppInForeground = true

    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onAppEnterForeground() {
            isAppInForeground = true
            Log.i("IMCHAT", "onAppEnterForeground--->")
        }

        override fun onAppEnterBackground() {
            isAppInForeground = false
            Log.i("IMCHAT", "onAppEnterBackground--->")
        }
    }
}

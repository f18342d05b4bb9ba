package com.caltezo.otc.chat.bean

import com.alibaba.fastjson.JSON
import com.caltezo.im.bean.UserInfo
import com.caltezo.otc.c2c.bean.C2COrder
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import java.io.File

/**
 * A chat message as the screens show it. Text and image messages are shown; an order card is a
 * text message that carries the order as JSON in its "orderInfo" attribute, a business card one that
 * carries the merchant's profile as JSON in "cardInfo", and every message carries its sender as
 * JSON in "userInfo".
 */
class OKMessage(val message: EMMessage) {

    val messageId: String get() = message.msgId

    val msgTime: Long get() = message.msgTime

    val from: String get() = message.from

    val type: EMMessage.Type? get() = message.type

    val status: EMMessage.Status get() = message.status

    val isValidMessage: Boolean get() = type == EMMessage.Type.TXT || type == EMMessage.Type.IMAGE

    val text: String get() = (message.body as? EMTextMessageBody)?.message ?: ""

    val orderInfo: C2COrder? by lazy { parse(message.getStringAttribute("orderInfo", null), C2COrder::class.java) }

    val isOrderMessage: Boolean get() = type == EMMessage.Type.TXT && orderInfo != null

    val cardInfo: UserInfo? by lazy { parse(message.getStringAttribute("cardInfo", null), UserInfo::class.java) }

    val isCardMessage: Boolean get() = type == EMMessage.Type.TXT && cardInfo != null

    /**
     * The sender; for received messages the caller may replace it with the counterparty's
     * current info.
     */
    var userInfo: UserInfo? = parse(message.getStringAttribute("userInfo", null), UserInfo::class.java)

    val remoteUrl: String? get() = (message.body as? EMImageMessageBody)?.remoteUrl

    /**
     * The local file while it exists (an image this device sent), else the uploaded copy.
     */
    val suitableImageUrl: String?
        get() {
            val localUrl = (message.body as? EMImageMessageBody)?.localUrl
            return if (!localUrl.isNullOrEmpty() && File(localUrl).exists()) localUrl else remoteUrl
        }

    fun setReceivedMessageUserInfo(info: UserInfo): OKMessage {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            userInfo = info
        }
        return this
    }

    private fun <T> parse(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            JSON.parseObject(json, type)
        } catch (e: Exception) {
            null
        }
    }
}

package com.caltezo.otc.chat.ui

import com.hyphenate.chat.EMMessage
import com.caltezo.otc.chat.bean.OKMessage
import me.drakeet.multitype.Linker

/**
 * Picks the row of a message, in the order the list registers them: received text, image, sent
 * text, order card, business card, and a system row for any other kind.
 */
object MessageTypeLinker : Linker<OKMessage> {
    const val TEXT = 0
    const val IMAGE = 1
    const val SEND_TEXT = 2
    const val ORDER = 3
    const val CARD = 4
    const val SYSTEM = 5

    override fun index(position: Int, message: OKMessage): Int = when {
        !message.isValidMessage -> SYSTEM
        message.type == EMMessage.Type.IMAGE -> IMAGE
        message.isOrderMessage -> ORDER
        message.isCardMessage -> CARD
        message.message.direct() == EMMessage.Direct.SEND -> SEND_TEXT
        else -> TEXT
    }
}

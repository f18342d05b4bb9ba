package com.caltezo.biz.common

import com.caltezo.biz.app.AppContextHolder

object Intents {
    /**
     * The package-name prefix keeps this action distinct per app.
     */
    var ACTION_IM_MESSAGE_NOTIFICATION_CLICK: String = AppContextHolder.context.packageName + "ACTION_IM_MESSAGE_NOTIFICATION_CLICK"
}

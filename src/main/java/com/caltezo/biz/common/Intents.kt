/*
 * Holds an action string built by prefixing the app's package name.
 */
package com.caltezo.biz.common

import com.caltezo.core.app.AppContextHolder

object Intents {
    var ACTION_IM_MESSAGE_NOTIFICATION_CLICK: String = AppContextHolder.getContext().packageName + "ACTION_IM_MESSAGE_NOTIFICATION_CLICK"
}

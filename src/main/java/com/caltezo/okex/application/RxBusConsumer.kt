package com.caltezo.okex.application

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.toast
import com.caltezo.requests.event.RequestEvent
import io.reactivex.functions.Consumer

/**
 * What a response tells the whole app: an expired login logs the user out, with the server's
 * message.
 */
object RxBusConsumer : Consumer<RequestEvent> {
    override fun accept(event: RequestEvent) {
        if (event.type == RequestEvent.TYPE_TOKEN_EXPIRED && AccountManager.getInstance().isLoggedIn) {
            AccountManager.getInstance().logout()
            toast(event.msg)
        }
    }
}

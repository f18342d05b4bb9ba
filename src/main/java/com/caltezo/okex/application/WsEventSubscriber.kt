package com.caltezo.okex.application

import android.app.Application
import com.caltezo.components.track.onEvent
import com.caltezo.core.net.ws.WsEvent
import com.caltezo.core.util.NetworkUtils
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Tracks the websockets' state changes (opened, closed, failed) as events, with the message, the
 * reason and the process they happened in.
 */
class WsEventSubscriber(private val app: Application) : DisposableSubscriber<WsEvent>() {

    override fun onNext(event: WsEvent) {
        onEvent(event.name,
                "message" to (event.message ?: ""),
                "reason" to (event.reason ?: ""),
                "process" to NetworkUtils.getProcessName(app))
    }

    override fun onError(t: Throwable) {
        RxErrorConsumer.accept(t)
    }

    override fun onComplete() {
    }
}

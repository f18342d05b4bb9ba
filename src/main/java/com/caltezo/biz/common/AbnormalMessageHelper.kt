/*
 * Shows a network-error toast on a socket failure event, then stays silent until an open event
 * clears the flag.
 */
package com.caltezo.biz.common

import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.ws.WsEvent
import com.caltezo.okex.R
import com.caltezo.rxutils.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Tells the user once when the market socket fails, and again only after it has opened since.
 */
object AbnormalMessageHelper {

    private var disposable: Disposable? = null
    private var notified = false

    fun bind() {
        // Keeps a live subscription, so repeated bind calls do not stack toasts.
        if (disposable?.isDisposed == false) return
        disposable = RxBus.observe(WsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when {
                        // Matches by prefix, so any event name starting this way counts.
                        event.name.startsWith("web_socket_failed") && !notified -> {
                            notified = true
                            toastResource(R.string.network_error)
                        }
                        event.name.startsWith("web_socket_open") -> notified = false
                    }
                }
    }
}

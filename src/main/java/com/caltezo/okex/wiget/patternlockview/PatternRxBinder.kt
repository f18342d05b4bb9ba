/*
 * Wraps a PatternLockView's listener in an Observable that emits one PatternEvent per listener
 * call and never completes by itself. The view holds a single listener, so each subscription
 * replaces the one before. Disposing of any subscription clears whatever listener the view has at
 * that moment.
 */
package com.caltezo.okex.wiget.patternlockview

import com.caltezo.okex.wiget.patternlockview.events.PatternEvent
import io.reactivex.Observable

/**
 * The changes of a PatternLockView as a stream; disposing of it removes the view's listener.
 */
object PatternRxBinder {

    @JvmStatic
    fun observe(view: PatternLockView): Observable<PatternEvent> = Observable.create { emitter ->
        view.listener = object : PatternLockView.Listener {
            override fun onStarted() = emitter.onNext(PatternEvent(PatternEvent.STARTED, emptyList()))

            override fun onProgress(pattern: List<PatternLockView.Dot>) = emitter.onNext(PatternEvent(PatternEvent.PROGRESS, pattern))

            override fun onComplete(pattern: List<PatternLockView.Dot>) = emitter.onNext(PatternEvent(PatternEvent.COMPLETE, pattern))

            override fun onCleared() = emitter.onNext(PatternEvent(PatternEvent.CLEARED, emptyList()))
        }
        emitter.setCancellable { view.listener = null }
    }
}

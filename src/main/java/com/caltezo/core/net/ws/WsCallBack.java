package com.caltezo.core.net.ws;

import com.caltezo.rxutils.SubHelper;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Receives the pushes of a websocket subscription on the main thread, and its failure. The
 * subscription belongs to the holder (and the tag), so {@link SubHelper#unsubscribe} ends it and
 * the channel is given up.
 */
public abstract class WsCallBack<T> extends DisposableSubscriber<T> {

    public WsCallBack(Object holder) {
        this(holder, null);
    }

    public WsCallBack(Object holder, Object tag) {
        SubHelper.add(holder, this, tag);
    }

    protected abstract void onResp(T t);

    public abstract void onFail(WsException e);

    @Override
    public void onNext(T t) {
        onResp(t);
    }

    @Override
    public void onError(Throwable t) {
        onFail(t instanceof WsException ? (WsException) t : new WsException(String.valueOf(t), t));
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    /** A callback that ignores failures. */
    public abstract static class SimpleWsCallBack<T> extends WsCallBack<T> {

        public SimpleWsCallBack(Object holder) {
            super(holder);
        }

        @Override
        public void onFail(WsException e) {
        }
    }
}

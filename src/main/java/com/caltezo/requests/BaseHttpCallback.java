package com.caltezo.requests;

import com.caltezo.rxutils.SubHelper;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Receives the result of a service call. The subscription belongs to its holder (and an optional
 * tag), so {@link SubHelper#unsubscribe(Object)} cancels it. Each callback returns whether it
 * handled the outcome itself.
 */
public abstract class BaseHttpCallback<T> extends DisposableSubscriber<T> {

    public BaseHttpCallback() {
        this(null, null);
    }

    public BaseHttpCallback(Object holder) {
        this(holder, null);
    }

    public BaseHttpCallback(Object holder, Object tag) {
        if (holder != null) {
            SubHelper.add(holder, this, tag);
        }
    }

    public abstract boolean onResponse(T t);

    public abstract boolean onException(Throwable throwable);

    @Override
    public void onNext(T t) {
        onResponse(t);
    }

    @Override
    public void onError(Throwable t) {
        onException(t);
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }
}

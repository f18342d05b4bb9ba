package com.caltezo.rxutils;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * The app's event bus. An event is either a name (a String such as "ev_account_login") or an object,
 * which is observed by its class. Events are delivered on the main thread, as screens handle them on
 * their views: one posted there is delivered before post returns, one posted on another thread (a
 * socket's, say) is handed to the main thread.
 */
public final class RxBus {

    private static final FlowableProcessor<Object> BUS = PublishProcessor.create().toSerialized();

    /** Names whose subscriptions {@link #remove(String)} ends. */
    private static final FlowableProcessor<String> REMOVED = PublishProcessor.<String>create().toSerialized();

    private RxBus() {
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.onNext(event);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(() -> BUS.onNext(event));
        }
    }

    /** The events posted under any of these names, until {@link #remove(String)} ends them. */
    public static Flowable<String> observe(String... names) {
        final List<String> list = Arrays.asList(names);
        return BUS.ofType(String.class).filter(list::contains)
                .takeUntil(REMOVED.filter(list::contains))
                .onBackpressureBuffer();
    }

    /** The posted events of this class. */
    public static <T> Flowable<T> observe(Class<T> type) {
        return BUS.ofType(type).onBackpressureBuffer();
    }

    /** Ends every subscription to the events of this name. */
    public static void remove(String name) {
        REMOVED.onNext(name);
    }

    /** An event object that tells whether it answers to an event name. */
    public interface BusEvent {
        boolean check(String event);
    }

    /**
     * A subscriber whose subscription belongs to a holder (and an optional tag): it ends when
     * {@link SubHelper#unsubscribe(Object)} releases the holder.
     */
    public abstract static class EventCallback<T> extends DisposableSubscriber<T> {

        public EventCallback(Object holder) {
            this(holder, null);
        }

        public EventCallback(Object holder, Object tag) {
            SubHelper.add(holder, this, tag);
        }

        public abstract void onEvent(T event);

        @Override
        public void onNext(T t) {
            onEvent(t);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            dispose();
        }

        @Override
        public void onComplete() {
            dispose();
        }
    }
}

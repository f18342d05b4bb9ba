package com.caltezo.core.net.http;

import com.caltezo.core.common.LoadingCallback;
import com.caltezo.requests.BaseHttpCallback;

/**
 * Receives an API answer on the main thread: {@link #onResponse} gets every answer (success or an
 * API error code), {@link #onFail} a call that got no answer. Each returns whether it handled the
 * outcome; if not, a holder that is a {@link LoadingCallback} hears of a failure
 * ({@code onLoadError}) or of an expired login ({@code onLogout}). The subscription belongs to the
 * holder (and the key), and with {@code showLoading} the holder shows loading while it runs.
 */
public abstract class HttpCallback<T> extends BaseHttpCallback<T> {

    private final Object holder;
    private final boolean showLoading;

    public HttpCallback() {
        this(null, null, false);
    }

    public HttpCallback(Object holder) {
        this(holder, null, false);
    }

    public HttpCallback(Object holder, String key) {
        this(holder, key, false);
    }

    public HttpCallback(Object holder, boolean showLoading) {
        this(holder, null, showLoading);
    }

    public HttpCallback(Object holder, String key, boolean showLoading) {
        super(holder, key);
        this.holder = holder;
        this.showLoading = showLoading;
    }

    @Override
    public abstract boolean onResponse(T t);

    public abstract boolean onFail(HttpException e);

    @Override
    protected void onStart() {
        if (showLoading && holder instanceof LoadingCallback) {
            ((LoadingCallback) holder).showLoading();
        }
        super.onStart();
    }

    @Override
    public void onNext(T t) {
        dismissLoading();
        if (!onResponse(t) && t instanceof BaseResp && ((BaseResp<?>) t).isTokenExpired()
                && holder instanceof LoadingCallback) {
            ((LoadingCallback) holder).onLogout();
        }
    }

    @Override
    public final boolean onException(Throwable throwable) {
        dismissLoading();
        boolean handled = onFail(HttpException.from(throwable));
        if (!handled && holder instanceof LoadingCallback) {
            ((LoadingCallback) holder).onLoadError();
        }
        return handled;
    }

    private void dismissLoading() {
        if (showLoading && holder instanceof LoadingCallback) {
            ((LoadingCallback) holder).dismissLoading();
        }
    }

    /** A callback whose failures take the default handling. */
    public abstract static class SimpleHttpCallback<T> extends HttpCallback<T> {

        public SimpleHttpCallback(Object holder) {
            super(holder);
        }

        public SimpleHttpCallback(Object holder, boolean showLoading) {
            super(holder, showLoading);
        }

        public SimpleHttpCallback(Object holder, String key, boolean showLoading) {
            super(holder, key, showLoading);
        }

        @Override
        public boolean onFail(HttpException e) {
            return false;
        }
    }
}

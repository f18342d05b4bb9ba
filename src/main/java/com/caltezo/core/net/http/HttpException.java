package com.caltezo.core.net.http;

import com.caltezo.core.ktx.ToastKt;

/**
 * Why a call gave no answer (the network, an HTTP status, an unreadable body), or an API error
 * code turned into an exception.
 */
public class HttpException extends Exception {

    /** The code of a call that never got an API answer. */
    public static final int CODE_NETWORK = -1;

    private final int code;

    public HttpException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Tells the user about the failure, in the words the caller chose for it.
     */
    public void toast(String message) {
        ToastKt.toast(message);
    }

    public static HttpException createApiException(String msg, int code) {
        return new HttpException(msg, code, null);
    }

    static HttpException from(Throwable t) {
        if (t instanceof HttpException) {
            return (HttpException) t;
        }
        return new HttpException(t == null ? null : t.getMessage(), CODE_NETWORK, t);
    }
}

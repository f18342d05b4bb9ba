package com.caltezo.requests.event;

/**
 * Posted on the RxBus when a response tells something the whole app acts on, such as an expired
 * login.
 */
public class RequestEvent {

    public static final int TYPE_TOKEN_EXPIRED = 1;

    public final int type;
    public final int code;
    public final String msg;

    public RequestEvent(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }
}

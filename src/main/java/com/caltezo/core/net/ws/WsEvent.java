package com.caltezo.core.net.ws;

/** A websocket's state change (opened, closed, failed) as an RxBus event. */
public class WsEvent {

    public final String name;
    public final String message;
    public final String reason;

    public WsEvent(String name, String message) {
        this(name, message, null);
    }

    public WsEvent(String name, String message, String reason) {
        this.name = name;
        this.message = message;
        this.reason = reason;
    }
}

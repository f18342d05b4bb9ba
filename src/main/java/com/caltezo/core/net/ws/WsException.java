package com.caltezo.core.net.ws;

/** A websocket subscription that failed, with the reason. */
public class WsException extends Exception {

    private final String reason;

    public WsException(String reason, Throwable cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}

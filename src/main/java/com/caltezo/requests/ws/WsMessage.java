package com.caltezo.requests.ws;

import com.alibaba.fastjson.JSON;

/** A message for a socket that goes out when {@link #send()} is called (a login, for instance). */
public class WsMessage {

    private final WebSocketClient client;
    private final Object message;

    /** The message is a text, or an object written as JSON. */
    public WsMessage(WebSocketClient client, Object message) {
        this.client = client;
        this.message = message;
    }

    public void send() {
        client.send(message instanceof String ? (String) message : JSON.toJSONString(message));
    }
}

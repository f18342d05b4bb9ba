package com.caltezo.requests.ws;

/** A service whose calls go over a websocket. */
public interface WsService {
    boolean isOpen();
}

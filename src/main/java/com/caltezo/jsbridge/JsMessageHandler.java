package com.caltezo.jsbridge;

/** Runs the calls that web pages make; answers go through the callback. */
public interface JsMessageHandler {
    void handleMessage(JsCallback callback, Message msg);
}

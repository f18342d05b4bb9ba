package com.caltezo.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public final class JsBridgeUtils {

    private JsBridgeUtils() {
    }

    /** The message in this JSON text, or null when the text is not a message with a method. */
    public static Message parseMessage(String json) {
        try {
            Message msg = JSON.parseObject(json, Message.class);
            return msg != null && !TextUtils.isEmpty(msg.method) ? msg : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Hands the message to its handler. A handler that is itself a {@link JsCallback} receives the
     * answers it gives; otherwise they are only logged.
     */
    public static void dispatchMessage(JsMessageHandler handler, Message msg) {
        if (handler == null || msg == null) {
            return;
        }
        JsCallback callback = handler instanceof JsCallback ? (JsCallback) handler
                : (funcName, data) -> Log.d("JsBridge", "no receiver for " + funcName + ": " + data);
        handler.handleMessage(callback, msg);
    }
}

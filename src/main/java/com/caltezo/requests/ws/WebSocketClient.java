package com.caltezo.requests.ws;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.BytesToStringUtils;
import com.caltezo.requests.RequestManager;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One websocket connection to a URL, opened on demand on the layer's websocket client. Incoming
 * text and (compressed) binary frames go to {@link #dispatchMessage(String)}; subclasses turn
 * subscription requests into messages ({@link #observe}) and route the data back.
 */
public abstract class WebSocketClient extends WebSocketListener {

    protected final Context context;
    protected final String url;
    private WebSocket webSocket;

    public WebSocketClient(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Opens the connection unless it is open or opening. */
    public synchronized void connect() {
        if (webSocket == null) {
            webSocket = RequestManager.wsHttpClient()
                    .newWebSocket(new Request.Builder().url(url).build(), this);
        }
    }

    public void disconnect() {
        WebSocket current;
        synchronized (this) {
            current = webSocket;
            webSocket = null;
        }
        if (current != null) {
            current.close(1000, null);
        }
    }

    /** Whether the connection is open or opening: what is sent now goes out once it is open. */
    public synchronized boolean isOpen() {
        return webSocket != null;
    }

    /**
     * Sends a text message (it is sent once open). A closed socket reopens with the app's others,
     * as connectWs opens them: the app logs its v2 socket in when it opens only with the v3 one open.
     */
    public void send(String text) {
        RequestManager.getInstance().connect();
        WebSocket current;
        synchronized (this) {
            connect();
            current = webSocket;
        }
        current.send(text);
    }

    /** Handles one incoming message. */
    protected abstract void dispatchMessage(String msg);

    /** Sends the request and delivers the data that answers it, parsed as the class. */
    public abstract <T> Flowable<T> observe(Class<T> valueType, Map<String, Object> request);

    /** Sends the request and delivers the data that answers it, parsed as the type. */
    public abstract <T> Flowable<T> observe(TypeReference<T> valueTypeRef, Map<String, Object> request);

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        dispatchMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        dispatchMessage(BytesToStringUtils.bytesToString(bytes.toByteArray()));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        forget(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        forget(webSocket);
    }

    private synchronized void forget(WebSocket socket) {
        if (socket == webSocket) {
            webSocket = null;
        }
    }
}

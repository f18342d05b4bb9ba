package com.caltezo.requests;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The app's set-up of the request layer: the headers sent with every request, the registration of
 * its APIs and services ({@link #initRequests()}), and the HTTP and websocket clients.
 */
public abstract class RequestsConfig {

    protected final Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());

    /** Headers sent with every request of every API. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Registers the APIs, the services and the websocket clients with {@link RequestManager}. */
    public abstract void initRequests();

    public OkHttpClient createHttpClient() {
        return new OkHttpClient();
    }

    public OkHttpClient createWsClient() {
        return new OkHttpClient();
    }
}

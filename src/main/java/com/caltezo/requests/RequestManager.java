package com.caltezo.requests;

import android.content.Context;
import android.util.Log;

import com.caltezo.requests.ws.WebSocketClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds the APIs ({@link RequestConfig}) by name, the services bound to them, the websocket clients
 * by URL and the websocket services bound to them, and hands out the service proxies: the proxy of
 * a service interface {@code X} is {@code com.caltezo.requests.impl.XProxy}, built with the
 * service's config (HTTP) or socket client (websocket).
 */
public final class RequestManager {

    private static final String TAG = "RequestManager";
    private static final String PROXY_PACKAGE = "com.caltezo.requests.impl.";
    private static final RequestManager INSTANCE = new RequestManager();

    private Context context;
    private RequestsConfig requestsConfig;
    private OkHttpClient httpClient;
    private OkHttpClient wsHttpClient;
    private HttpLoggingInterceptor.Logger listener;

    private final Map<String, RequestConfig> configs = new HashMap<>();
    private final Map<Class<?>, String> services = new HashMap<>();
    private final Map<Class<?>, Object> serviceCache = new HashMap<>();
    private final Map<String, WebSocketClient> wsClients = new HashMap<>();
    private final Map<Class<?>, String> wsServices = new HashMap<>();
    private final Map<String, Object> wsCache = new HashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Takes the app's set-up and lets it register its APIs, services and sockets. */
    synchronized void init(Context context, RequestsConfig config) {
        this.context = context;
        this.requestsConfig = config;
        this.httpClient = null;
        this.wsHttpClient = null;
        config.initRequests();
    }

    public Context getContext() {
        return context;
    }

    public RequestsConfig getRequestsConfig() {
        return requestsConfig;
    }

    public static void addConfig(RequestConfig config) {
        synchronized (INSTANCE) {
            INSTANCE.configs.put(config.getApiName(), config);
            INSTANCE.serviceCache.clear();
        }
    }

    /** Binds a service interface to the API registered under that name. */
    public static void addService(Class<?> service, String apiName) {
        synchronized (INSTANCE) {
            INSTANCE.services.put(service, apiName);
            INSTANCE.serviceCache.remove(service);
        }
    }

    /** The proxy of an HTTP service, on the API it is bound to. */
    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> service) {
        synchronized (INSTANCE) {
            Object proxy = INSTANCE.serviceCache.get(service);
            if (proxy == null) {
                RequestConfig config = INSTANCE.configs.get(INSTANCE.services.get(service));
                if (config == null) {
                    // A service of another variant (the broker list without dynamic exchange): its requests fail.
                    return (T) newProxy(service, RequestConfig.class, null);
                }
                proxy = newProxy(service, RequestConfig.class, config);
                INSTANCE.serviceCache.put(service, proxy);
            }
            return (T) proxy;
        }
    }

    public static void addWsClient(String url, WebSocketClient client) {
        synchronized (INSTANCE) {
            INSTANCE.wsClients.put(url, client);
        }
    }

    public static void addWsService(Class<?> service, String url) {
        synchronized (INSTANCE) {
            INSTANCE.wsServices.put(service, url);
        }
    }

    /**
     * The proxy of a websocket service on the client of that URL (or, with a null URL, of the URL
     * the service was added with); null when no client serves the URL.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createWs(Class<T> service, String url) {
        synchronized (INSTANCE) {
            String wsUrl = url != null ? url : INSTANCE.wsServices.get(service);
            WebSocketClient client = INSTANCE.wsClients.get(wsUrl);
            if (client == null) {
                return null;
            }
            String key = service.getName() + "@" + wsUrl;
            Object proxy = INSTANCE.wsCache.get(key);
            if (proxy == null) {
                proxy = newProxy(service, WebSocketClient.class, client);
                INSTANCE.wsCache.put(key, proxy);
            }
            return (T) proxy;
        }
    }

    private static Object newProxy(Class<?> service, Class<?> argType, Object arg) {
        try {
            return Class.forName(PROXY_PACKAGE + service.getSimpleName() + "Proxy")
                    .getConstructor(argType).newInstance(arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No proxy for " + service.getName(), e);
        }
    }

    /** The shared HTTP client (made by the app's set-up). */
    public static OkHttpClient okHttpClient() {
        synchronized (INSTANCE) {
            if (INSTANCE.httpClient == null) {
                INSTANCE.httpClient = INSTANCE.requestsConfig != null
                        ? INSTANCE.requestsConfig.createHttpClient() : new OkHttpClient();
            }
            return INSTANCE.httpClient;
        }
    }

    /** The shared client of the websockets. */
    public static OkHttpClient wsHttpClient() {
        synchronized (INSTANCE) {
            if (INSTANCE.wsHttpClient == null) {
                INSTANCE.wsHttpClient = INSTANCE.requestsConfig != null
                        ? INSTANCE.requestsConfig.createWsClient() : new OkHttpClient();
            }
            return INSTANCE.wsHttpClient;
        }
    }

    /** A logger that writes to {@link #log(String)}. */
    public static HttpLoggingInterceptor.Logger getLogger() {
        return message -> INSTANCE.log(message);
    }

    /** Lines the layer logs also go to this listener. */
    public void setListener(HttpLoggingInterceptor.Logger listener) {
        this.listener = listener;
    }

    public void log(String message) {
        Log.d(TAG, message);
        HttpLoggingInterceptor.Logger current = listener;
        if (current != null) {
            current.log(message);
        }
    }

    /** Opens every websocket that is not open. */
    public void connect() {
        for (WebSocketClient client : wsClientList()) {
            client.connect();
        }
    }

    public void disconnect() {
        for (WebSocketClient client : wsClientList()) {
            client.disconnect();
        }
    }

    /** Closes and forgets every websocket client. */
    public void clearWsClients() {
        disconnect();
        synchronized (this) {
            wsClients.clear();
        }
    }

    public synchronized void clearWsServices() {
        wsServices.clear();
    }

    /** Forgets the websocket proxies made so far. */
    public synchronized void clearWsCache() {
        wsCache.clear();
    }

    private synchronized WebSocketClient[] wsClientList() {
        return wsClients.values().toArray(new WebSocketClient[0]);
    }
}

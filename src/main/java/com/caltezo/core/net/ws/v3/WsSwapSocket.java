/*
 * Extends the shared WebSocket client with reference-counted channel subscriptions delivered
 * through RxBus. observe sends the request at once, counts it when it is a subscribe, and returns
 * a Flowable of bus events whose parsed objects match the request's args, converted to the
 * caller's type. Every incoming text message is posted as a WsSwapEvent, so each open Flowable
 * sees all messages and filters for its own table. Cancelling decrements the count, and the
 * unsubscribe is sent only when the last observer of equal args goes away. Open, close and failure
 * are reported on the bus as WsEvent objects.
 */
package com.caltezo.core.net.ws.v3;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.BytesToStringUtils;
import com.caltezo.core.net.ws.WsEvent;
import com.caltezo.requests.RequestManager;
import com.caltezo.requests.ws.WebSocketClient;
import com.caltezo.rxutils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class WsSwapSocket extends WebSocketClient {
    /**
     * Live observer count per subscription, keyed by WsSwapArgs equality and changed only inside
     * the synchronized add and remove methods.
     */
    private Map<WsSwapArgs, Integer> subscriptionCounts;
    private Context mContext;

    public WsSwapSocket(Context context, String url) {
        super(context, url);
        this.mContext = context;
        subscriptionCounts = new HashMap<>();
    }

    /**
     * Finds an equal existing key and bumps its count, otherwise stores the args with a count of
     * 1, so two subscribes for the same args give a count of 2; a null bean is ignored.
     */
    private synchronized WsSwapSocket addSubscription(WsSwapArgs bean) {
        if (!(bean == null)) {
            for (WsSwapArgs temp : subscriptionCounts.keySet()) {
                if (bean.equals(temp)) {
                    int count = subscriptionCounts.get(temp) + 1;
                    subscriptionCounts.put(temp, count);
                    Log.d("WEB_SOCKET", "sub ++: count " + count + " " + bean.toString());
                    return this;
                }
            }
            Log.d("WEB_SOCKET", "sub Add: " + bean.toString());
            subscriptionCounts.put(bean, 1);
        }
        return this;
    }

    /**
     * Decrements the count of the equal key; at 0 it drops the key and sends an unsubscribe
     * carrying the same args. With a count of 2 the first cancel only lowers it to 1 and the
     * second sends the unsubscribe. Args that were never added are ignored.
     */
    private synchronized WsSwapSocket removeSubscription(WsSwapArgs bean) {
        if (!(bean == null)) {
            for (WsSwapArgs temp : subscriptionCounts.keySet()) {
                if (bean.equals(temp)) {
                    int count = subscriptionCounts.get(temp) - 1;
                    if (0 >= count) {
                        Log.d("WEB_SOCKET", "sub Remove: " + bean.toString());
                        subscriptionCounts.remove(temp);
                        Map<String, Object> request = new HashMap<>();
                        request.put("", "unsubscribe");
                        request.put("args", bean.args);
                        send(JSON.toJSONString(request));
                        return this;

                    } else {
                        Log.d("WEB_SOCKET", "sub --: count " + count + " " + bean.toString());
                        subscriptionCounts.put(temp, count);
                    }
                    break;
                }
            }

        }
        return this;
    }

    /**
     * Every text message reaches subscribers through this bus post; a message that fails to parse
     * still yields an event, just with no objects, so no subscription matches it.
     */
    @Override
    protected void dispatchMessage(String msg) {
        try {
            Log.d("WEB_SOCKET", "post: " + msg);
            RxBus.post(new WsSwapEvent(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        RequestManager.getInstance().log("socket V3 onOpen");
        try {
            Log.d("WEB_SOCKET", "web_socket_event:   web_socket_openV3");
            RxBus.post("");
            String message = (response != null) ? response.message() : null;
            WsEvent event = new WsEvent("web_socket_openV3", message);
            RxBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when both peers have indicated that no more messages will be transmitted and the
     * connection has been successfully released. No further calls to this webSocket will be made.
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        RequestManager.getInstance().log("socket V3 onClosed: " + reason);
        try {
            Log.d("WEB_SOCKET", "web_socket_event:   web_socket_closeV3,  reason = " + reason + ", code = " + code);
            RxBus.post("");
            WsEvent event = new WsEvent("web_socket_closeV3", String.valueOf(code), reason);
            RxBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when a web socket has been closed due to an error reading from or writing to the
     * network. Both outgoing and incoming messages may have been lost. No further calls to this
     * webSocket will be made.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        RequestManager.getInstance().log("socket V3 onFailure: " + t.toString());
        try {
            // Only failure also posts a WsSwapEvent, built with a nonzero code so that its check
            // returns true.
            RxBus.post(new WsSwapEvent(-1024));
            RxBus.post("");
            String message = (response != null) ? response.message() : null;
            Log.d("WEB_SOCKET", "web_socket_event:   web_socket_failedV3, msg = " + message + "" + t.toString());
            WsEvent event = new WsEvent("web_socket_failedV3", t.toString(), message);
            RxBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        RequestManager.getInstance().log("socket V3 onReceived: " + text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (bytes != null) {
            String string = BytesToStringUtils.bytesToString(bytes.toByteArray());
            // Only the first 50 characters of a decoded binary frame are logged; a 120-character
            // payload logs characters 0 to 49.
            if (string.length() >= 50) {
                string = string.substring(0, 50);
            }
            RequestManager.getInstance().log("socket V3 onReceived Bytes: " + string);
        }
    }

    /**
     * 向socket发送字符串
     */
    @Override
    public void send(String text) {
        super.send(text);
        RequestManager.getInstance().log("socket V3 onSend: " + text);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Shared by both observe overloads. It listens to every WsSwapEvent, keeps those carrying an
     * object that matches bean, and converts each with f. On cancel it releases the subscription
     * count. Work is subscribed on the io scheduler and delivered on the main thread.
     */
    private <T> io.reactivex.Flowable<T> subscribe(WsSwapArgs bean, Function<WsSwapEvent, T> f) {
        return RxBus.observe(WsSwapEvent.class)
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        WsSwapEvent wsEvent = (WsSwapEvent) o;
                        boolean result = false;
                        if (null != wsEvent) {
                            if (null != bean && null != wsEvent.getJsonObject(bean)) {
                                result = true;
                            } else {
                                Log.d("WEB_SOCKET", "wsEvent.getJsonObject(bean) = " + bean.args);
                            }
                        }
                        return result;
                    }
                })
                .map(f)
                .doOnCancel(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        removeSubscription(bean);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns a request map into the args used for counting and matching. A present but null "args"
     * entry returns null before anything is sent. A missing one leaves args null, so no event will
     * match. Unless the request's "event" is "sub_without_send", the request is sent as JSON at
     * once, and it is counted when the entry copied into bean.op equals "subscribe".
     */
    private WsSwapArgs buildArgs(Map<String, Object> request) {
        WsSwapArgs bean = new WsSwapArgs();
        if (request.containsKey("args")) {
            Object args = request.get("args");
            if (args == null) {
                return null;
            }
            bean.args = args;
            bean.op = (String) request.get("");
        }

        if (!"sub_without_send".equals(request.get("event"))) {
            send(JSON.toJSONString(request));
            if ("subscribe".equals(request.get("")) && bean != null) {
                this.addSubscription(bean);
            }
        }
        return bean;
    }

    @Override
    public <T extends Object> io.reactivex.Flowable<T> observe(final Class<T> valueType, Map<String, Object> request) {
        // The request is sent and counted here, when observe is called, not when the returned
        // Flowable is subscribed; only cancelling that Flowable undoes the count.
        final WsSwapArgs bean = buildArgs(request);
        return this.subscribe(bean, new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                WsSwapEvent wsEvent = (WsSwapEvent) o;
                // Converts only the "data" field of the matching object to valueType.
                return wsEvent.getJsonObject(bean).getObject("data", valueType);
            }
        });
    }

    @Override
    public <T extends Object> io.reactivex.Flowable<T> observe(final TypeReference<T> valueTypeRef, Map<String, Object> request) {
        final WsSwapArgs bean = buildArgs(request);
        return this.subscribe(bean, new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                WsSwapEvent wsEvent = (WsSwapEvent) o;
                T result = null;
                if (wsEvent.getJsonObject(bean) != null) {
                    // Unlike the Class overload, the whole matching object, with table and action,
                    // is converted, so valueTypeRef must describe the full object, for instance a
                    // WsSwapResp<T>.
                    result = JSON.parseObject(wsEvent.getJsonObject(bean).toJSONString(), valueTypeRef);
                }
                return result;
            }
        });
    }
}

/*
 * Each text frame is parsed in dispatchMessage and, when it is a JSON object, emitted on one
 * shared hot processor. Every observe call sends its request at once, counts its channel, and
 * returns a view of that processor filtered to the pushes that answer the channel. A close or
 * failure is emitted on the same processor as a WsException, which each filtered stream turns into
 * its error. The channel counts are shared by socket callbacks and subscribers, so they are read
 * and changed under the client's lock, while sends happen outside it.
 */
package com.caltezo.core.net.ws.v2;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.ws.WsException;
import com.caltezo.requests.RequestManager;
import com.caltezo.requests.ws.WebSocketClient;
import com.caltezo.rxutils.RxBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * The v2 socket. A request map (the operation under the key "", as on the v3 socket, and the
 * channel, a {@link WsBean}, under "args") is sent as JSON; a push answers a subscription when
 * each field of the channel that the push carries has the same value (case aside). Subscribers of
 * one channel are counted, and "unsubscribe" goes out for the channel when the last one leaves. When the socket
 * fails or closes, subscribers get a {@link WsException}; once it is open, "ev_ws_open_v2" is posted
 * so that screens subscribe again.
 */
public class WsV2Client extends WebSocketClient {

    /**
     * Serialized because onNext comes from socket callbacks and must not run concurrently on a raw
     * processor; pushes emitted before a stream subscribes are not replayed to it.
     */
    private final FlowableProcessor<Object> pushes = PublishProcessor.create().toSerialized();
    /**
     * Keyed by the channel's JSON text; each value is the number of observe calls for that channel
     * not yet cancelled.
     */
    private final Map<String, Integer> subscriptionCounts = new HashMap<>();

    public WsV2Client(Context context, String url) {
        super(context, url);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        RequestManager.getInstance().log("socket V2 onOpen");
        RxBus.post("ev_ws_open_v2");
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        RequestManager.getInstance().log("socket V2 onClosed: " + reason);
        // A clean close is reported like a failure, with the server's close reason and no cause.
        fail(new WsException(reason, null));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        RequestManager.getInstance().log("socket V2 onFailure: " + t);
        fail(new WsException(String.valueOf(t), t));
    }

    private void fail(WsException e) {
        synchronized (this) {
            // Counts are emptied first because every open stream is about to end with an error,
            // and an error does not run doOnCancel; a later cancel of such a stream finds no count
            // and sends nothing.
            subscriptionCounts.clear();
        }
        pushes.onNext(e);
    }

    @Override
    protected void dispatchMessage(String msg) {
        RequestManager.getInstance().log("socket V2 onReceived: " + msg);
        try {
            Object json = JSON.parse(msg);
            // Arrays and plain values are dropped, and text that is not JSON ends in the catch
            // below, so only objects reach the subscribers.
            if (json instanceof JSONObject) {
                pushes.onNext(json);
            }
        } catch (Exception e) {
            RequestManager.getInstance().log("socket V2 unreadable: " + e);
        }
    }

    @Override
    public void send(String text) {
        super.send(text);
        RequestManager.getInstance().log("socket V2 onSend: " + text);
    }

    @Override
    public <T> Flowable<T> observe(final Class<T> valueType, Map<String, Object> request) {
        // Only the push's "data" field is converted to the value type.
        return subscribe(request, push -> push.getObject("data", valueType));
    }

    @Override
    public <T> Flowable<T> observe(final TypeReference<T> valueTypeRef, Map<String, Object> request) {
        // The whole push, channel fields included, is converted, e.g. to a WsResp<T>.
        return subscribe(request, push -> JSON.parseObject(push.toJSONString(), valueTypeRef));
    }

    private <T> Flowable<T> subscribe(Map<String, Object> request, final Function<JSONObject, T> parse) {
        final Object channelJson = JSON.toJSON(request.get("args"));
        // Without an args object the channel is empty, its key is "{}", and every push carrying
        // "type" answers it.
        final JSONObject channel = channelJson instanceof JSONObject ? (JSONObject) channelJson : new JSONObject();
        final String key = channel.toJSONString();
        // The request goes out when observe is called, not when the returned Flowable is
        // subscribed, and goes out again on each call even if the channel already has subscribers.
        send(JSON.toJSONString(request));
        synchronized (this) {
            Integer count = subscriptionCounts.get(key);
            subscriptionCounts.put(key, count == null ? 1 : count + 1);
        }
        return pushes
                .filter(push -> push instanceof WsException || answers((JSONObject) push, channel))
                .map(push -> {
                    if (push instanceof WsException) {
                        // Function.apply may throw checked exceptions, so the WsException becomes
                        // the stream's error and ends it.
                        throw (WsException) push;
                    }
                    // Parsing runs on the emitting socket thread; only the results move to the
                    // main thread through observeOn below.
                    return parse.apply((JSONObject) push);
                })
                .doOnCancel(() -> unsubscribe(key, channel))
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void unsubscribe(String key, JSONObject channel) {
        synchronized (this) {
            Integer count = subscriptionCounts.get(key);
            if (count == null) {
                return;
            }
            if (count > 1) {
                subscriptionCounts.put(key, count - 1);
                return;
            }
            subscriptionCounts.remove(key);
        }
        // When the socket is not open, no unsubscribe is sent, but the count has still been
        // dropped.
        if (isOpen()) {
            Map<String, Object> request = new HashMap<>();
            request.put("", "unsubscribe");
            request.put("args", channel);
            send(JSON.toJSONString(request));
        }
    }

    private static boolean answers(JSONObject push, JSONObject channel) {
        if (!push.containsKey("type")) {
            return false;
        }
        for (Map.Entry<String, Object> field : channel.entrySet()) {
            Object value = push.get(field.getKey());
            // A field the push lacks or holds as null does not rule it out; present fields are
            // compared as text, ignoring case. E.g. channel {market: spot, type: ticker, base:
            // BTC} answers push {type: TICKER, base: btc, data: ...}, but not one with base ETH.
            if (value != null && !String.valueOf(value).equalsIgnoreCase(String.valueOf(field.getValue()))) {
                return false;
            }
        }
        return true;
    }
}

package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.otc.b2c.net.OtcWsService;
import com.caltezo.requests.ws.WebSocketClient;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OtcWsService on its socket: a channel is subscribed by the request map the sockets
 * send, the operation under the key "" and the channel under "args"; the socket counts the
 * subscribers of each channel, routes its messages to them and leaves the channel when the last
 * one cancels.
 */
public class OtcWsServiceProxy implements OtcWsService {
    private final WebSocketClient mClient;

    public OtcWsServiceProxy(WebSocketClient client) {
        mClient = client;
    }

    public boolean isOpen() {
        return mClient.isOpen();
    }

    @Override
    public Flowable<WsResp<IndexTickerResp>> subIndexTicker(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<IndexTickerResp>>(){}, request);
    }
}

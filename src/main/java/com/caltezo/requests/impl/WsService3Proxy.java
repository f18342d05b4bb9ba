/*
 * Maps each WsService3 call onto one WebSocketClient, using string channel arguments instead of
 * beans. A fresh request map for each call carries the operation under the empty-string key and
 * the channel under "args". Login returns the client and the request wrapped in a WsCommand. Each
 * subscription goes through observe, which parses its answers as WsSwapResp around the payload
 * type, most of them an ArrayList of items.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.swap.FuturesDepthResp;
import com.caltezo.biz.bean.futures.FuturesMarkPrice;
import com.caltezo.biz.bean.swap.OrderBean;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.ws.WsCommand;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.requests.ws.WebSocketClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements WsService3 on its socket: a channel is subscribed by the request map the sockets
 * send, the operation under the key "" and the channel under "args"; the socket counts the
 * subscribers of each channel, routes its messages to them and leaves the channel when the last
 * one cancels.
 */
public class WsService3Proxy implements WsService3 {
    private final WebSocketClient mClient;

    public WsService3Proxy(WebSocketClient client) {
        mClient = client;
    }

    @Override
    public boolean isOpen() {
        return mClient.isOpen();
    }

    @Override
    public WsCommand wsLogin(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "login");
        // The login argument is wrapped in a one-element array, so "args" holds a list, while the
        // single-channel subscriptions below put the bare string there.
        request.put("args", new String[]{args});
        return new WsCommand(mClient, request);
    }

    @Override
    public Flowable<WsSwapResp<DealSwapBean>> subSwapDeal(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        // Here "args" is the bare string of one channel; a caller subscribing to several at once
        // uses subBulkV3.
        request.put("args", args);
        return mClient.observe(new TypeReference<WsSwapResp<DealSwapBean>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesDepthResp>>> subSwapNewFutureDepth(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // Parsed as a list of depth items; the anonymous TypeReference keeps
        // ArrayList<FuturesDepthResp> at runtime, so fastjson does not fall back to untyped JSON
        // objects.
        return mClient.observe(new TypeReference<WsSwapResp<ArrayList<FuturesDepthResp>>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesMarkPrice>>> subSwapFutureMarkPrice(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsSwapResp<ArrayList<FuturesMarkPrice>>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<OrderBean>>> subSwapFutureOrder(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsSwapResp<ArrayList<OrderBean>>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>> subFutureKline(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<ArrayList<String>>> subMarginBalance(String args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // Margin balance items stay raw strings in the list, so callers must parse each one
        // themselves.
        return mClient.observe(new TypeReference<WsSwapResp<ArrayList<String>>>(){}, request);
    }

    @Override
    public Flowable<WsSwapResp<String>> subBulkV3(String[] args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsSwapResp<String>>(){}, request);
    }
}

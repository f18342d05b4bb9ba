/*
 * Maps every WsService2 call onto one WebSocketClient by building a fresh request map for each
 * call. Login and logout return the client and that map wrapped in a WsCommand. Each subscription
 * passes the map to the client's observe together with a TypeReference naming the payload its
 * answers are parsed into. Apart from the client, no state is kept here, so calls may come in any
 * order, and isOpen asks the client each time.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.futures.FutureGetOrderRequest;
import com.caltezo.biz.bean.futures.FutureTickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.futures.FuturesMarkPrice;
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean;
import com.caltezo.biz.bean.market.kline.DealKLineBean;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.spot.BuySellDepthBean;
import com.caltezo.biz.bean.spot.order.OrderHistoryBean;
import com.caltezo.biz.bean.ws.DelideliveryWsResp;
import com.caltezo.biz.bean.ws.ForecastWsResp;
import com.caltezo.biz.net.FutureWsNewBean;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.ws.FutureDealWsBean;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.biz.net.ws.WsCommand;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.requests.ws.WebSocketClient;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements WsService2 on its socket: a channel is subscribed by the request map the sockets
 * send, the operation under the key "" and the channel under "args"; the socket counts the
 * subscribers of each channel, routes its messages to them and leaves the channel when the last
 * one cancels.
 */
public class WsService2Proxy implements WsService2 {
    /**
     * The socket every call goes through. The constructor sets it once and nothing replaces it, so
     * all requests of one proxy share a connection.
     */
    private final WebSocketClient mClient;

    public WsService2Proxy(WebSocketClient client) {
        mClient = client;
    }

    @Override
    public boolean isOpen() {
        // True while the client holds a socket that is open or still opening, so true here does
        // not mean the connection is established yet.
        return mClient.isOpen();
    }

    @Override
    public WsCommand wsLogin(LoginWsBean args) {
        // A new map per call, so no two requests share state. The operation name goes under the
        // empty-string key and the caller's bean under "args".
        Map<String, Object> request = new HashMap<>();
        request.put("", "login");
        request.put("args", args);
        // This method sends nothing itself; it returns the client and the request wrapped in a
        // WsCommand.
        return new WsCommand(mClient, request);
    }

    @Override
    public WsCommand wsLogout(LoginWsBean args) {
        Map<String, Object> request = new HashMap<>();
        // Built the same way as the login request, differing only in the operation name.
        request.put("", "logout");
        request.put("args", args);
        return new WsCommand(mClient, request);
    }

    @Override
    public Flowable<WsResp<TickerBean.Resp.DataBean>> subSingleTicker(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // The anonymous TypeReference subclass keeps the full generic type, WsResp of
        // TickerBean.Resp.DataBean, at runtime, so fastjson can parse the nested payload; a plain
        // class literal would lose the type argument.
        return mClient.observe(new TypeReference<WsResp<TickerBean.Resp.DataBean>>(){}, request);
    }

    @Override
    public Flowable<WsResp<BuySellDepthBean.Resp>> depth(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // depth and fullDepth build the same request and parse into the same type; only the WsBean
        // the caller passes tells the two subscriptions apart.
        return mClient.observe(new TypeReference<WsResp<BuySellDepthBean.Resp>>(){}, request);
    }

    @Override
    public Flowable<WsResp<BuySellDepthBean.Resp>> fullDepth(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<BuySellDepthBean.Resp>>(){}, request);
    }

    @Override
    public Flowable<WsResp<DealKLineBean>> deal(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<DealKLineBean>>(){}, request);
    }

    @Override
    public Flowable<WsResp<KLineBean.Resp>> kline(KlineWsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<KLineBean.Resp>>(){}, request);
    }

    @Override
    public Flowable<WsResp<OrderHistoryBean.OrderItem>> subOrder(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // Each answer is parsed as a single OrderHistoryBean.OrderItem inside WsResp, not as a
        // list.
        return mClient.observe(new TypeReference<WsResp<OrderHistoryBean.OrderItem>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FutureTickerBean.Ticker>> subFutureTicker(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<FutureTickerBean.Ticker>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FutureTickerBean.TickerIndex>> subIndexTicker(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<FutureTickerBean.TickerIndex>>(){}, request);
    }

    @Override
    public Flowable<WsResp<DelideliveryWsResp>> subFutureDelivery(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // The delivery and forecast subscriptions differ from the ticker ones only in their
        // payload types.
        return mClient.observe(new TypeReference<WsResp<DelideliveryWsResp>>(){}, request);
    }

    @Override
    public Flowable<WsResp<ForecastWsResp>> subFutureForecast(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<ForecastWsResp>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FutureGetOrderRequest.OrderResult>> subFutureOrder(WsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<FutureGetOrderRequest.OrderResult>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FuturesKLineBean.Res>> subFutureKline(KlineWsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<FuturesKLineBean.Res>>(){}, request);
    }

    @Override
    public Flowable<WsResp<IndexKLineBean.Res>> subIndexKline(KlineWsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<IndexKLineBean.Res>>(){}, request);
    }

    @Override
    public Flowable<WsResp<DealFuturesKlineBean>> subFutureDeal(FutureDealWsBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<DealFuturesKlineBean>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FuturesMarkPrice>> subFutureMarkPrice(FutureWsNewBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        return mClient.observe(new TypeReference<WsResp<FuturesMarkPrice>>(){}, request);
    }

    @Override
    public Flowable<WsResp<FuturesDepthResp>> subNewFutureDepth(FutureWsNewBean args) {
        Map<String, Object> request = new HashMap<>();
        request.put("", "subscribe");
        request.put("args", args);
        // This FuturesDepthResp comes from the futures package; WsService3Proxy parses a different
        // FuturesDepthResp from the swap package.
        return mClient.observe(new TypeReference<WsResp<FuturesDepthResp>>(){}, request);
    }
}

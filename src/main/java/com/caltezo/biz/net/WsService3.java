/*
 * Declares the v3 socket's login by token and its swap subscriptions, each taking a channel string
 * and returning a Flowable of WsSwapResp; most payloads arrive as lists of the channel's beans.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.swap.FuturesDepthResp;
import com.caltezo.biz.bean.futures.FuturesMarkPrice;
import com.caltezo.biz.bean.swap.OrderBean;
import com.caltezo.biz.net.ws.WsCommand;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.requests.ws.WsService;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * v3 websocket channels (KEY_OKEX_WS_V3_URL). The argument is a channel "table:instrument" such as
 * "swap/depth:BTC-USD-SWAP" (see WsSwapArgs).
 */
@Keep
public interface WsService3 extends WsService {

    boolean isOpen();

    /**
     * 登录，带上用户 token
     */
    WsCommand wsLogin(String token);

    /**
     * Deals come as one DealSwapBean for each message rather than as a list.
     */
    Flowable<WsSwapResp<DealSwapBean>> subSwapDeal(String args);

    Flowable<WsSwapResp<ArrayList<FuturesDepthResp>>> subSwapNewFutureDepth(String args);

    Flowable<WsSwapResp<ArrayList<FuturesMarkPrice>>> subSwapFutureMarkPrice(String args);

    Flowable<WsSwapResp<ArrayList<OrderBean>>> subSwapFutureOrder(String args);

    Flowable<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>> subFutureKline(String args);

    /**
     * Margin balance entries come as plain strings, not as beans.
     */
    Flowable<WsSwapResp<ArrayList<String>>> subMarginBalance(String args);

    /**
     * 一次订阅多个频道，数据按频道原样（JSON 文本）返回
     */
    Flowable<WsSwapResp<String>> subBulkV3(String[] args);
}

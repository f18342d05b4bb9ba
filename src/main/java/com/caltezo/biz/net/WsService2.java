/*
 * Declares the v2 socket's commands and channels: isOpen and the login and logout commands, then
 * the spot and delivery-futures subscriptions, each returning a Flowable of WsResp around that
 * channel's payload type. The argument's class decides how the channel is named: a plain WsBean, a
 * KlineWsBean with period and start time, a FutureDealWsBean with a contract period, or a
 * FutureWsNewBean keyed by product id.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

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
import com.caltezo.biz.net.ws.FutureDealWsBean;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.biz.net.ws.WsCommand;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.requests.ws.WsService;

import io.reactivex.Flowable;

/**
 * v2 websocket channels (KEY_OKEX_WS_URL). Each method subscribes to the channel its bean names;
 * the subscription ends, and the channel is left once no subscriber remains, when the returned
 * Flowable is cancelled.
 */
@Keep
public interface WsService2 extends WsService {

    boolean isOpen();

    /**
     * 登录，带上用户 token
     */
    WsCommand wsLogin(LoginWsBean bean);

    /**
     * 注销
     */
    WsCommand wsLogout(LoginWsBean bean);

    // region 现货

    Flowable<WsResp<TickerBean.Resp.DataBean>> subSingleTicker(WsBean bean);

    Flowable<WsResp<BuySellDepthBean.Resp>> depth(WsBean bean);

    Flowable<WsResp<BuySellDepthBean.Resp>> fullDepth(WsBean bean);

    Flowable<WsResp<DealKLineBean>> deal(WsBean bean);

    /**
     * Takes a KlineWsBean so that the candle period and the start time go out with the channel.
     */
    Flowable<WsResp<KLineBean.Resp>> kline(KlineWsBean bean);

    Flowable<WsResp<OrderHistoryBean.OrderItem>> subOrder(WsBean bean);

    // endregion

    // region 交割合约

    Flowable<WsResp<FutureTickerBean.Ticker>> subFutureTicker(WsBean bean);

    Flowable<WsResp<FutureTickerBean.TickerIndex>> subIndexTicker(WsBean bean);

    Flowable<WsResp<DelideliveryWsResp>> subFutureDelivery(WsBean bean);

    Flowable<WsResp<ForecastWsResp>> subFutureForecast(WsBean bean);

    Flowable<WsResp<FutureGetOrderRequest.OrderResult>> subFutureOrder(WsBean bean);

    /**
     * Uses the same KlineWsBean as the spot kline; only the payload differs, futures candles here
     * and index candles below.
     */
    Flowable<WsResp<FuturesKLineBean.Res>> subFutureKline(KlineWsBean bean);

    Flowable<WsResp<IndexKLineBean.Res>> subIndexKline(KlineWsBean bean);

    /**
     * FutureDealWsBean's constructor fixes the market "futures" and the type "deal", so callers
     * give only base, quote, flag and the contract period.
     */
    Flowable<WsResp<DealFuturesKlineBean>> subFutureDeal(FutureDealWsBean bean);

    /**
     * Named by product id through FutureWsNewBean rather than by base and quote, like the depth
     * channel below.
     */
    Flowable<WsResp<FuturesMarkPrice>> subFutureMarkPrice(FutureWsNewBean bean);

    Flowable<WsResp<FuturesDepthResp>> subNewFutureDepth(FutureWsNewBean bean);

    // endregion
}

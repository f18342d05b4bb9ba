/*
 * Declares the websocket subscription to index tickers, streamed as a Flowable of WsResp-wrapped
 * IndexTickerResp for a WsBean parameter.
 */
package com.caltezo.otc.b2c.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.requests.ws.WsService;

import io.reactivex.Flowable;

@Keep
public interface OtcWsService extends WsService {
    Flowable<WsResp<IndexTickerResp>> subIndexTicker(WsBean param);
}

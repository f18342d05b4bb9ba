package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;

/**
 * A kline channel: the channel of {@link WsBean} plus the candle period and the time the candles
 * start from.
 */
@Keep
public class KlineWsBean extends WsBean {
    public String period;
    public String since;

    public KlineWsBean(String market, String type, String base, String quote, String flag) {
        super(market, type, base, quote, flag);
    }
}

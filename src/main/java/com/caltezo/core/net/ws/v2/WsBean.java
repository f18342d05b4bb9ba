package com.caltezo.core.net.ws.v2;

import android.support.annotation.Keep;

/**
 * A v2 channel: market ("spot", "futures"), type ("ticker", "depth", "kline" ...), base and quote
 * currency, a flag, and the contract where there is one. Sent as the arguments of a subscription;
 * pushes carry the same fields.
 */
@Keep
public class WsBean {

    public String market;
    public String type;
    public String base;
    public String quote;
    public String flag;
    public String contract;

    public WsBean() {
    }

    public WsBean(String market, String type, String base, String quote, String flag) {
        this(market, type, base, quote, flag, null);
    }

    public WsBean(String market, String type, String base, String quote, String flag, String contract) {
        this.market = market;
        this.type = type;
        this.base = base;
        this.quote = quote;
        this.flag = flag;
        this.contract = contract;
    }
}

package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;

/**
 * The deals channel of one futures contract period (this_week, next_week, quarter ...).
 */
@Keep
public class FutureDealWsBean extends WsBean {

    public FutureDealWsBean(String base, String quote, String flag, String contract) {
        super("futures", "deal", base, quote, flag, contract);
    }
}

package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.ws.v2.WsBean;

/**
 * A futures channel named by product id (level2 depth, mark_ticker) instead of base and quote.
 */
@Keep
public class FutureWsNewBean extends WsBean {
    public String productId;

    public FutureWsNewBean(String type, String productId) {
        super("futures", type, "", "", "0");
        this.productId = productId;
    }
}

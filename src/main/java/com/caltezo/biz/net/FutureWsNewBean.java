package com.caltezo.biz.net;

import android.support.annotation.Keep;

/**
 * A futures channel named by product id (level2 depth, mark_ticker) instead of base and quote.
 */
@Keep
public class FutureWsNewBean {
    public String type;
    public String productId;

    public FutureWsNewBean(String type, String productId) {
        this.type = type;
        this.productId = productId;
    }
}

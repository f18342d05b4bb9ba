package com.caltezo.core.net.ws.v2;

import android.support.annotation.Keep;

/** A v2 push: the fields of its channel and the data. */
@Keep
public class WsResp<T> extends WsBean {

    public T data;
    /** Set on pushes of the channels named by product id (FutureWsNewBean: level2, mark_ticker). */
    public String productId;

    public boolean isDataValid() {
        return data != null;
    }
}

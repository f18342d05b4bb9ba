/*
 * Typed form of a socket push: the table it belongs to, an action such as partial or update, and
 * the payload, with isDataValid reporting whether a payload was present.
 */
package com.caltezo.core.net.ws.v3;

import android.support.annotation.Keep;

@Keep
public class WsSwapResp<T> extends WsSwapArgs {

    public String table;
    public String action;

    public static final String DEPTH_ACTION_PARTIAL = "partial";
    public static final String DEPTH_ACTION_UPDATE = "update";

    public T data;

    public boolean isDataValid(){
        return data != null;
    }
}

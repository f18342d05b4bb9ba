package com.caltezo.core.net.http;

import android.support.annotation.Keep;

/** The envelope of every API answer: a code (0 is success), a message and the data. */
@Keep
public class BaseResp<T> {

    public int code;
    public String msg;
    public String detailMsg;
    public T data;

    public boolean isSucceed() {
        return code == 0;
    }

    public boolean isDataValid() {
        return data != null;
    }

    public boolean isSucceedAndDataValid() {
        return isSucceed() && isDataValid();
    }

    /** The login is no longer valid (codes 800 and 4001). */
    public boolean isTokenExpired() {
        return code == 800 || code == 4001;
    }
}

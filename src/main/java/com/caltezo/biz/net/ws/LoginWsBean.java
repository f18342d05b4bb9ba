package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

/**
 * The parameters of the v2 socket's login and logout: the user's login token.
 */
@Keep
public class LoginWsBean {
    public String token;

    public LoginWsBean(String token) {
        this.token = token;
    }
}

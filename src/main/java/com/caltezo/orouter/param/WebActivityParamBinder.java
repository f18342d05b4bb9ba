/*
 * Copies an optional url and title string plus three boolean flags (share, special, safe) onto a
 * WebActivity. Each is assigned only when its key is present; strings default to "" and booleans
 * to false.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.WebActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WebActivityParamBinder extends RouteParamBinder<WebActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("url")) {
            mObj.url = mBundle.getString("url", "");
        }
        if (mBundle.containsKey("title")) {
            mObj.title = mBundle.getString("title", "");
        }
        if (mBundle.containsKey("share")) {
            mObj.share = mBundle.getBoolean("share", false);
        }
        if (mBundle.containsKey("special")) {
            mObj.special = mBundle.getBoolean("special", false);
        }
        if (mBundle.containsKey("safe")) {
            mObj.safe = mBundle.getBoolean("safe", false);
        }
    }
}

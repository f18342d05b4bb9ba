/*
 * Passes the user id, user agent and web user agent strings to a DebugListActivity through its
 * route arguments. Any key that is absent leaves the matching field at its prior value.
 */
package com.caltezo.orouter.param;

import com.caltezo.debugbox.activity.DebugListActivity;
import com.caltezo.orouter.RouteParamBinder;

public class DebugListActivityParamBinder extends RouteParamBinder<DebugListActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("user_agent")) {
        mObj.mUserAgent = mBundle.getString("user_agent", "");
    }
    if(mBundle.containsKey("web_user_agent")) {
        mObj.mWebUserAgent = mBundle.getString("web_user_agent", "");
    }
    if(mBundle.containsKey("user_id")) {
        mObj.mUserId = mBundle.getString("user_id", "");
    }

    }
}

/*
 * Sets the name of a LoginActivity from the "name" route argument, or to "" when that entry does
 * not hold a string.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.orouter.RouteParamBinder;

public class LoginActivityParamBinder extends RouteParamBinder<LoginActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("name")) {
        mObj.name = mBundle.getString("name", "");
    }

    }
}

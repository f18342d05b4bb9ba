/*
 * Copies the "loginName" and "token" arguments into ForgetPwdSetFragment once isBindable has set
 * mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment;
import com.caltezo.orouter.RouteParamBinder;

public class ForgetPwdSetFragmentParamBinder extends RouteParamBinder<ForgetPwdSetFragment> {

    @Override
    public void bind() {

    // Each key is checked on its own; a missing key leaves its field unchanged, and a null string
    // becomes "".
    if(mBundle.containsKey("loginName")) {
        mObj.loginName = mBundle.getString("loginName", "");
    }
    if(mBundle.containsKey("token")) {
        mObj.token = mBundle.getString("token", "");
    }

    }
}

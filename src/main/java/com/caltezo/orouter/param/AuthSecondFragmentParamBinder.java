/*
 * Copies the "auth_type" argument into AuthSecondFragment.type once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment;
import com.caltezo.orouter.RouteParamBinder;

public class AuthSecondFragmentParamBinder extends RouteParamBinder<AuthSecondFragment> {

    @Override
    public void bind() {

    // A missing key leaves the field's initial value.
    if(mBundle.containsKey("auth_type")) {
        mObj.type = mBundle.getInt("auth_type", 0);
    }

    }
}

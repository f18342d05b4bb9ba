/*
 * Copies the "email" extra into BindEmailActivity.mEmail once isBindable has set mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.BindEmailActivity;
import com.caltezo.orouter.RouteParamBinder;

public class BindEmailActivityParamBinder extends RouteParamBinder<BindEmailActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("email")) {
        // A null string under the key is stored as "".
        mObj.mEmail = mBundle.getString("email", "");
    }

    }
}

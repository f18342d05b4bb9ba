/*
 * Copies the "isReset" argument into GoogleBindFragment.isReset once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.orouter.RouteParamBinder;

public class GoogleBindFragmentParamBinder extends RouteParamBinder<GoogleBindFragment> {

    @Override
    public void bind() {

    // A missing key leaves the field's initial value.
    if(mBundle.containsKey("isReset")) {
        mObj.isReset = mBundle.getBoolean("isReset", false);
    }

    }
}

/*
 * Sets the id of a FlashNewsDetailsActivity from the "id" route argument, falling back to 0 for a
 * non-int value.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.home.FlashNewsDetailsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class FlashNewsDetailsActivityParamBinder extends RouteParamBinder<FlashNewsDetailsActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("id")) {
        mObj.id = mBundle.getInt("id", 0);
    }

    }
}

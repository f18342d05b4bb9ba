/*
 * Copies the "origin" and "mode" ints from the route bundle into a SearchActivity. An absent key
 * leaves that field as it was.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SearchActivityParamBinder extends RouteParamBinder<SearchActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("origin")) {
        mObj.mOrigin = mBundle.getInt("origin", 0);
    }
    if(mBundle.containsKey("mode")) {
        mObj.mMode = mBundle.getInt("mode", 0);
    }

    }
}

/*
 * Sends a route whose "url" WeexConfigManager recognizes as a Weex URL to the "weex" route,
 * passing on the route's bundle. Any other url gives false.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;

import com.caltezo.okex.weex.WeexConfigManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class WeexInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        String url = route.getString("url");
        if (WeexConfigManager.instance.isWeexUrl(url)) {
            ORouter.create(context).put(route.getBundle()).nav("weex");
            return true;
        }
        return false;
    }
}

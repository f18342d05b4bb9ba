/*
 * Sends any route whose "url" is not a Weex URL to the "web" route. Only the route's bundle is
 * passed on, not the route itself.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;

import com.caltezo.okex.weex.WeexConfigManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class WebInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        String url = route.getString("url");
        // Exact complement of the Weex guard's test, so for a given url exactly one of the two
        // redirects.
        if (!WeexConfigManager.instance.isWeexUrl(url)) {
            ORouter.create(context).put(route.getBundle()).nav("web");
            return true;
        }
        return false;
    }
}

/*
 * Sends a logged-out user to "login" only when the route's "url" carries forcelogin=true. The
 * original route is passed along and true is returned; every other case returns false.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class ForceLoginInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            String url = route.getString("url");
            // An empty or missing url skips the check.
            if (!TextUtils.isEmpty(url)) {
                // parseBoolean ignores case and returns false for anything but "true", a missing
                // parameter included. For example, ?forcelogin=TRUE redirects but ?forcelogin=1
                // does not.
                boolean forceLogin = Boolean.parseBoolean(Uri.parse(url).getQueryParameter("forcelogin"));
                if (forceLogin) {
                    ORouter.create(context).put(route).nav("login");
                    return true;
                }
            }
        }
        return false;
    }
}

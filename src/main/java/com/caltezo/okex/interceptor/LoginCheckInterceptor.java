/*
 * Redirects any logged-out user to the "login" route, carrying the original route, and returns
 * true. A logged-in user gets false.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class LoginCheckInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ORouter.create(context).put(route).nav("login");
            return true;
        }
        return false;
    }
}

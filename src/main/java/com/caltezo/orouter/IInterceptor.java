package com.caltezo.orouter;

import android.content.Context;

/**
 * Runs before a route reaches its page.
 */
public interface IInterceptor {

    /**
     * @return true when the interceptor has taken the route over, which stops it
     */
    boolean process(Context context, Route route);
}

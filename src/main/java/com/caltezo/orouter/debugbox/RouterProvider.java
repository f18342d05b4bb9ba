/*
 * Resolves this package's single route both ways: the name "debug_box" or the class
 * DebugListActivity yields a new, identical RouteMeta, and any other input, including null, yields
 * null.
 */
package com.caltezo.orouter.debugbox;

import com.caltezo.debugbox.activity.DebugListActivity;
import com.caltezo.orouter.model.RouteMeta;

@SuppressWarnings("unused")
public class RouterProvider {

    @SuppressWarnings("all")
    public static RouteMeta getRouteMeta(String routeName) {

        if ("debug_box".equals(routeName)) {
            return new RouteMeta("debug_box", new String[]{}, 0, "", 1, DebugListActivity.class);
        }

        return null;
    }

    public static RouteMeta getRouteMeta(Class clazz) {

        if (DebugListActivity.class == clazz) {
            return new RouteMeta("debug_box", new String[]{}, 0, "", 1, DebugListActivity.class);
        }

        return null;
    }
}

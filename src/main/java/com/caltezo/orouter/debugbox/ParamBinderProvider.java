/*
 * Supplies a new DebugListActivityParamBinder only when given exactly DebugListActivity's class;
 * any other class, including null, yields null.
 */
package com.caltezo.orouter.debugbox;

import com.caltezo.debugbox.activity.DebugListActivity;
import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.orouter.param.DebugListActivityParamBinder;

@SuppressWarnings("unused")
public class ParamBinderProvider {

    public static RouteParamBinder get(Class clazz) {

        if (DebugListActivity.class == clazz) {
            return new DebugListActivityParamBinder();
        }

        return null;
    }
}

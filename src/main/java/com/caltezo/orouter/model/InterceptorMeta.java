/*
 * Route looks these up by name, sorts them by priority and calls newInstance on each, so every
 * navigation creates new interceptor objects.
 */
package com.caltezo.orouter.model;

import com.caltezo.orouter.IInterceptor;

/**
 * A named interceptor class; a route's interceptors run in the order of their priority, lowest
 * first.
 */
public class InterceptorMeta {

    private final String name;
    private final Class<? extends IInterceptor> clazz;
    private final int priority;

    public InterceptorMeta(String name, Class<? extends IInterceptor> clazz, int priority) {
        this.name = name;
        this.clazz = clazz;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public Class<? extends IInterceptor> getClazz() {
        return clazz;
    }

    public int getPriority() {
        return priority;
    }

    public IInterceptor newInstance() {
        try {
            // Class.newInstance needs an accessible no-argument constructor; a failure is rethrown
            // as IllegalStateException naming the interceptor.
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create interceptor " + name, e);
        }
    }
}

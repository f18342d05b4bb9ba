package com.caltezo.orouter.model;

/**
 * One entry of a route table: the route name, the interceptors it passes, the container its
 * fragments go in (0 for the default), the route that hosts it ("" for none), its type and the
 * page class.
 */
public class RouteMeta {

    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    private final String name;
    private final String[] interceptors;
    private final int containId;
    private final String host;
    private final int type;
    private final Class clazz;

    public RouteMeta(String name, String[] interceptors, int containId, String host, int type, Class clazz) {
        this.name = name;
        this.interceptors = interceptors;
        this.containId = containId;
        this.host = host;
        this.type = type;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public String[] getInterceptors() {
        return interceptors;
    }

    public int getContainId() {
        return containId;
    }

    public String getHost() {
        return host;
    }

    public int getType() {
        return type;
    }

    public Class getClazz() {
        return clazz;
    }
}

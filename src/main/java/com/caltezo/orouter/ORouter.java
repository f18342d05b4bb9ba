/*
 * A process-wide router that holds layout defaults and an optional Route.Builder. It resolves
 * route metadata, interceptors and parameter binders by asking module providers in a fixed order.
 * Activities and fragments call onCreate to bind their incoming parameters and to run at once any
 * route stored under "route_task_auto". A route stored under "route_task_manual" runs only when
 * the screen calls doNext. create builds a new Route, through the configured builder when one is
 * set.
 */
package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.caltezo.orouter.app.InterceptorProvider;
import com.caltezo.orouter.app.ParamBinderProvider;
import com.caltezo.orouter.app.RouterProvider;
import com.caltezo.orouter.model.InterceptorMeta;
import com.caltezo.orouter.model.RouteMeta;

public class ORouter {
    /**
     * The holder class creates the single instance on the first call to getInstance.
     */
    private static class RouterHolder {
        private static ORouter instance = new ORouter();
    }

    public static ORouter getInstance() {
        return RouterHolder.instance;
    }

    private ORouter() {
    }

    private Route.Builder mRouteBuilder;
    /**
     * Used as the container id for any screen whose route metadata gives none or gives 0.
     */
    private int mDefaultContainId = android.R.id.content;
    private String mDefaultContainer = "";

    public ORouter setDefaultContainId(int defaultContainId) {
        mDefaultContainId = defaultContainId;
        return this;
    }

    public ORouter setDefaultContainer(String defaultContainer) {
        mDefaultContainer = defaultContainer;
        return this;
    }

    /**
     * 设置跳转处理Builder
     */
    public ORouter setRouteBuilder(Route.Builder routeBuilder) {
        mRouteBuilder = routeBuilder;
        return this;
    }

    /**
     * 获取指定页面的容器id，若未特殊指定，获取的是默认容器id
     */
    public int getContainId(Activity activity) {
        // Metadata is looked up by the activity's exact class. For example, a screen whose
        // metadata has containId 0 gets android.R.id.content unless setDefaultContainId changed
        // the default.
        RouteMeta meta = getInstance().getRouteMetaClass(activity.getClass());
        int contain = getInstance().mDefaultContainId;
        if (meta != null && meta.getContainId() != 0) {
            contain = meta.getContainId();
        }
        return contain;
    }

    public String getContainer() {
        return mDefaultContainer;
    }

    public static void onCreate(final Activity activity) {
        // Parameters are bound before the intent is checked, so binding happens even when there is
        // no intent.
        getInstance().bindParam(activity);
        if (activity.getIntent() == null) return;
        Route route = activity.getIntent().getParcelableExtra("route_task_auto");
        if (route != null) {
            route.process(activity);
        }
    }

    /**
     * Returns true only when a manual route was found and processed, so the caller can tell
     * whether anything ran.
     */
    public static boolean doNext(Activity activity) {
        boolean done = false;
        if (activity.getIntent() == null) return done;
        Route route = activity.getIntent().getParcelableExtra("route_task_manual");
        if (route != null) {
            route.process(activity);
            done = true;
        }
        return done;
    }

    public static void onCreate(final Fragment fragment) {
        getInstance().bindParam(fragment);
        if (fragment.getArguments() == null) return;
        Route route = fragment.getArguments().getParcelable("route_task_auto");
        if (route != null) {
            // Fragment routes are processed against the hosting activity, which getActivity
            // returns only while the fragment is attached.
            route.process(fragment.getActivity());
        }
    }

    public static boolean doNext(Fragment fragment) {
        boolean done = false;
        if (fragment.getArguments() == null) return done;
        Route route = fragment.getArguments().getParcelable("route_task_manual");
        if (route != null) {
            route.process(fragment.getActivity());
            done = true;
        }
        return done;
    }

    public static Route create(Context context) {
        if (getInstance().mRouteBuilder == null) {
            // Each call returns a new Route bound to the given context.
            return new Route(context);
        }
        return getInstance().mRouteBuilder.build(context);
    }

    private void bindParam(Object thiz) {
        RouteParamBinder binder = getRouteParam(thiz.getClass());
        // Nothing happens when no module has a binder for the class or when the binder refuses
        // this object.
        if (binder != null && binder.isBindable(thiz)) {
            binder.bind();
        }
    }

    public InterceptorMeta getInterceptor(String interceptorId) {
        // Interceptors are looked up only in the app module's provider.
        return InterceptorProvider.getInterceptor(interceptorId);
    }

    public RouteMeta getRouteMeta(String path) {
        // The app module is asked first, then otc, kyc and debugbox. A path registered in several
        // modules resolves to the first one, and null means no module knows the path.
        RouteMeta routeMeta = RouterProvider.getRouteMeta(path);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.otc.RouterProvider.getRouteMeta(path);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.kyc.RouterProvider.getRouteMeta(path);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.debugbox.RouterProvider.getRouteMeta(path);
        if (routeMeta != null) {
            return routeMeta;
        }
        return null;
    }

    public RouteMeta getRouteMetaClass(Class clazz) {
        RouteMeta routeMeta = RouterProvider.getRouteMeta(clazz);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.otc.RouterProvider.getRouteMeta(clazz);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.kyc.RouterProvider.getRouteMeta(clazz);
        if (routeMeta != null) {
            return routeMeta;
        }
        routeMeta = com.caltezo.orouter.debugbox.RouterProvider.getRouteMeta(clazz);
        if (routeMeta != null) {
            return routeMeta;
        }
        return null;
    }


    public RouteParamBinder getRouteParam(Class clazz) {
        // Unlike the route lookups, this one does not ask the kyc module for binders.
        RouteParamBinder binder = ParamBinderProvider.get(clazz);
        if (binder != null) {
            return binder;
        }
        binder = com.caltezo.orouter.otc.ParamBinderProvider.get(clazz);
        if (binder != null) {
            return binder;
        }
        binder = com.caltezo.orouter.debugbox.ParamBinderProvider.get(clazz);
        if (binder != null) {
            return binder;
        }
        return null;
    }
}

package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltezo.orouter.model.InterceptorMeta;
import com.caltezo.orouter.model.RouteMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One navigation: the parameters put into it and the route name it is sent to. The route's
 * interceptors run first (lowest priority value first); the first that takes the route over stops
 * it. An activity route starts its activity with the parameters as extras; a fragment route puts
 * its fragment, with the parameters as arguments, into the container of the current activity, or
 * first opens its host route, which places the fragment once created ("route_task_auto").
 * A route put into another ("route_task_manual") waits until its holder calls ORouter.doNext.
 */
public class Route implements Parcelable {

    private static final String TAG = "ORouter";

    /**
     * Makes the routes that ORouter.create hands out, when one is set with ORouter.setRouteBuilder.
     */
    public interface Builder {
        Route build(Context context);
    }

    private transient Context mContext;
    private Bundle mBundle = new Bundle();
    private String mPath = "";
    private int mRequestCode = -1;

    public Route(Context context) {
        mContext = context;
    }

    protected Route(Parcel in) {
        mPath = in.readString();
        mRequestCode = in.readInt();
        mBundle = in.readBundle(Route.class.getClassLoader());
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    public Route put(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Route put(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Route put(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Route put(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Route put(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public Route put(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public Route put(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    /**
     * Any other value: the types a Bundle holds go in as they are, other objects as JSON (as
     * putObject does).
     */
    public Route put(String key, Object value) {
        if (value == null || value instanceof String) {
            mBundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mBundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            mBundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            mBundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            mBundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            mBundle.putFloat(key, (Float) value);
        } else if (value instanceof Parcelable) {
            mBundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            mBundle.putSerializable(key, (Serializable) value);
        } else {
            putObject(key, value);
        }
        return this;
    }

    /**
     * Adds every parameter of the bundle.
     */
    public Route put(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
        return this;
    }

    /**
     * Attaches a route for the target page to carry on with (ORouter.doNext), e.g. the route a
     * login was asked for.
     */
    public Route put(Route route) {
        mBundle.putParcelable("route_task_manual", route);
        return this;
    }

    /**
     * The object as JSON text, which the target's param binder parses back.
     */
    public Route putObject(String key, Object value) {
        mBundle.putString(key, JSON.toJSONString(value));
        return this;
    }

    public String getString(String key) {
        return mBundle.getString(key);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getPath() {
        return mPath;
    }

    public boolean nav(String path) {
        return nav(path, -1);
    }

    /**
     * @param requestCode an activity route started from an activity is started for this result
     *                    code when it is not negative
     * @return whether the route reached its page (false when unknown or taken by an interceptor)
     */
    public boolean nav(String path, int requestCode) {
        mPath = path;
        mRequestCode = requestCode;
        RouteMeta meta = ORouter.getInstance().getRouteMeta(path);
        if (meta == null) {
            Log.w(TAG, "no route named " + path);
            return false;
        }
        if (intercepted(meta)) {
            return false;
        }
        if (meta.getType() == RouteMeta.TYPE_FRAGMENT) {
            return showFragment(meta);
        }
        return startActivity(meta);
    }

    /**
     * Sends the route again, from the given activity (the page that held it).
     */
    public void process(Activity activity) {
        if (activity == null) return;
        mContext = activity;
        nav(mPath, mRequestCode);
    }

    private boolean intercepted(RouteMeta meta) {
        String[] names = meta.getInterceptors();
        if (names == null || names.length == 0) return false;
        List<InterceptorMeta> interceptors = new ArrayList<>();
        for (String name : names) {
            InterceptorMeta interceptor = ORouter.getInstance().getInterceptor(name);
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
        }
        Collections.sort(interceptors, new Comparator<InterceptorMeta>() {
            @Override
            public int compare(InterceptorMeta a, InterceptorMeta b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        for (InterceptorMeta interceptor : interceptors) {
            if (interceptor.newInstance().process(mContext, this)) {
                return true;
            }
        }
        return false;
    }

    private boolean startActivity(RouteMeta meta) {
        Intent intent = new Intent(mContext, meta.getClazz());
        intent.putExtras(mBundle);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (mRequestCode >= 0) {
                activity.startActivityForResult(intent, mRequestCode);
            } else {
                activity.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        return true;
    }

    private boolean showFragment(RouteMeta meta) {
        String host = meta.getHost();
        boolean inHost = mContext instanceof Activity;
        if (inHost && host != null && !host.isEmpty()) {
            RouteMeta hostMeta = ORouter.getInstance().getRouteMeta(host);
            inHost = hostMeta == null || hostMeta.getClazz().isInstance(mContext);
        }
        if (!inHost) {
            if (host == null || host.isEmpty()) {
                Log.w(TAG, "fragment route " + mPath + " needs an activity");
                return false;
            }
            Route hostRoute = new Route(mContext).put(mBundle);
            hostRoute.mBundle.remove("route_task_manual");
            hostRoute.mBundle.putParcelable("route_task_auto", this);
            return hostRoute.nav(host);
        }
        Activity activity = (Activity) mContext;
        Fragment fragment;
        try {
            fragment = (Fragment) meta.getClazz().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + meta.getClazz(), e);
        }
        Bundle arguments = new Bundle(mBundle);
        arguments.remove("route_task_auto");
        fragment.setArguments(arguments);
        // The page a route shows is the current one; lazy pages load once they are.
        fragment.setUserVisibleHint(true);
        activity.getFragmentManager().beginTransaction()
                .replace(ORouter.getInstance().getContainId(activity), fragment, mPath)
                .addToBackStack(mPath)
                .commitAllowingStateLoss();
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeInt(mRequestCode);
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}

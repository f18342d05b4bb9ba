/*
 * Keeps a weak reference to the last created or resumed activity and counts started activities. It
 * calls each registered AppLifecycleCallback when that count rises from zero or falls back to it.
 * init must run first; until then no events arrive and getCurrentActivity returns null.
 */
package com.caltezo.utils.appmanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's activities: the one in front, and whether the app is in the foreground (some
 * activity started) or in the background.
 */
public final class OAppManager implements Application.ActivityLifecycleCallbacks {

    private static final OAppManager INSTANCE = new OAppManager();

    private final CopyOnWriteArrayList<AppLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private Application application;
    private WeakReference<Activity> current;
    private int startedCount;

    private OAppManager() {
    }

    public static OAppManager getInstance() {
        return INSTANCE;
    }

    /** Starts watching; later calls change nothing. */
    public void init(Application app) {
        if (application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The activity in front, or null. */
    public Activity getCurrentActivity() {
        return current != null ? current.get() : null;
    }

    public void addLifecycleCallback(AppLifecycleCallback callback) {
        // addIfAbsent ignores a callback already registered, and the copy-on-write list allows
        // adding while callbacks are being notified.
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the start that moves the count from 0 to 1, e.g. the first after
        // all activities stopped, reports the foreground.
        if (startedCount++ == 0) {
            for (AppLifecycleCallback callback : callbacks) {
                callback.onAppEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from dropping below zero on a stop with no matching
        // start; only going from 1 to 0 reports the background.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppLifecycleCallback callback : callbacks) {
                callback.onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the one held, so destroying any
        // other activity leaves it.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}

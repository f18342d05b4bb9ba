/*
 * Reads the RequestsConfig class name from the application's manifest meta-data and instantiates
 * it by reflection through its no-argument constructor. The result is handed to
 * RequestManager.init, which stores it and calls initRequests so the app can register its APIs. A
 * missing entry or a failed lookup or instantiation ends in IllegalStateException, so startup
 * stops instead of running without a config.
 */
package com.caltezo.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Starts the request layer with the app's {@link RequestsConfig}, whose class the manifest names in
 * the application's meta-data {@value #META_CONFIG}.
 */
public final class RequestInitializer {

    public static final String META_CONFIG = "com.caltezo.requests.RequestsConfig";

    private RequestInitializer() {
    }

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta == null ? null : meta.getString(META_CONFIG);
            if (name == null) {
                throw new IllegalStateException("The manifest names no " + META_CONFIG);
            }
            init(context, (RequestsConfig) Class.forName(name).newInstance());
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start the request layer", e);
        }
    }

    public static void init(Context context, RequestsConfig config) {
        // Only the application context is passed on, so the long-lived manager does not keep the
        // caller's context.
        RequestManager.getInstance().init(context.getApplicationContext(), config);
    }
}

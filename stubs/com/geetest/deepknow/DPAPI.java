// Stand-in for com.geetest.deepknow.DPAPI (GeeTest DeepKnow device-risk SDK), which no registry
// serves. It only keeps the app context; no device data is collected or sent.
package com.geetest.deepknow;

import android.content.Context;

import java.util.Map;

public final class DPAPI {
    private static DPAPI instance;
    private final Context context;

    private DPAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DPAPI getInstance(Context context, Map<String, Object> options) {
        if (instance == null) {
            instance = new DPAPI(context);
        }
        return instance;
    }
}

// Stand-in for com.facebook.react.bridge.ReactApplicationContext (React Native bridge, see
// ReactActivity): the app context; with no React host running there is no current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context base) {
        super(base.getApplicationContext());
    }

    public Activity getCurrentActivity() {
        return null;
    }
}

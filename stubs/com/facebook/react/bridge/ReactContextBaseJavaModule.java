// Stand-in for com.facebook.react.bridge.ReactContextBaseJavaModule (React Native bridge, see
// ReactActivity): a native module with a name and the constants it exports to JS.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    public abstract String getName();

    public Map<String, Object> getConstants() {
        return null;
    }
}

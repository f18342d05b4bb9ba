// Stand-in for com.facebook.react.bridge.Callback (React Native bridge, see ReactActivity).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

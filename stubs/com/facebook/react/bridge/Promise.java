// Stand-in for com.facebook.react.bridge.Promise (React Native bridge, see ReactActivity).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}

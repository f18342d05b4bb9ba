// Stand-in for com.facebook.react.bridge.ReadableMap (React Native bridge, see ReactActivity).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}

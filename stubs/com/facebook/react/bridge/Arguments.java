// Stand-in for com.facebook.react.bridge.Arguments (React Native bridge, see ReactActivity): the
// maps it creates hold their values in a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static class WritableMap implements ReadableMap {
        private final HashMap<String, Object> values = new HashMap<>();

        public void putInt(String key, int value) {
            values.put(key, value);
        }

        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(values);
        }
    }
}

// Stand-in for com.taobao.weex.WXEnvironment (Weex SDK, which no registry serves): the options
// the app hands to script pages and the remote-debug switches. No script engine runs here.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";

    private static final Map<String, String> customOptions = new HashMap<>();

    public static synchronized void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static synchronized Map<String, String> getCustomOptions() {
        return new HashMap<>(customOptions);
    }
}

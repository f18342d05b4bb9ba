// Stand-in for com.taobao.weex.WXSDKEngine (Weex SDK, which no registry serves): it keeps the
// init config and the registered module classes. There is no script engine, so reload() only
// counts and no module is ever called by a page.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static Application application;
    private static InitConfig config;
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static int reloads;

    public static synchronized void initialize(Application app, InitConfig initConfig) {
        application = app;
        config = initConfig;
    }

    public static synchronized boolean isInitialized() {
        return application != null;
    }

    public static synchronized InitConfig getConfig() {
        return config;
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || name.isEmpty() || moduleClass == null) {
            throw new WXException("invalid module " + name);
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static synchronized Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    public static synchronized void reload() {
        reloads++;
    }

    public static synchronized int getReloadCount() {
        return reloads;
    }
}

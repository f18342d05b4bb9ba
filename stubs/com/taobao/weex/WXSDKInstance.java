// Stand-in for com.taobao.weex.WXSDKInstance (Weex SDK, which no registry serves). It cannot run
// a script page: each render reports an exception to the render listener, and the page's life
// cycle calls are accepted without effect.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Renders nothing: while a listener is registered and the instance is not destroyed, each render
 * reports an ERR_NO_ENGINE exception to it; onActivityDestroy destroys, dropping the listener.
 */
public class WXSDKInstance {
    public static final String ERR_NO_ENGINE = "WX_ERR_NO_ENGINE";

    private final Context context;
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        fail(url);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        fail(pageName);
    }

    private void fail(String page) {
        if (renderListener != null && !destroyed) {
            renderListener.onException(this, ERR_NO_ENGINE, "no Weex engine to render " + page);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public boolean onActivityBack() {
        return false;
    }
}

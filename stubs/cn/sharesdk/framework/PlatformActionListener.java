// Stand-in for ShareSDK (MobTech), which no registry serves. Without the SDK and the target apps'
// own share APIs nothing can be handed over, so every share reports an error to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

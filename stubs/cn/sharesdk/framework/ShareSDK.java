// Stand-in for ShareSDK (MobTech), which no registry serves. Without the SDK and the target apps'
// own share APIs nothing can be handed over, so every share reports an error to its listener.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

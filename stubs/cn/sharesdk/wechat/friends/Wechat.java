// Stand-in for ShareSDK (MobTech), which no registry serves. Without the SDK and the target apps'
// own share APIs nothing can be handed over, so every share reports an error to its listener.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}

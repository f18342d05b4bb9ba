// Stand-in for ShareSDK (MobTech), which no registry serves. Without the SDK and the target apps'
// own share APIs nothing can be handed over, so every share reports an error to its listener.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

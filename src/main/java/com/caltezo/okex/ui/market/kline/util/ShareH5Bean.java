/*
 * Mutable holder of share content and options. Its text and URL fields default to empty strings,
 * and the isShow flags default to true, so every share target is offered unless a flag is cleared.
 */
package com.caltezo.okex.ui.market.kline.util;

public class ShareH5Bean {
    public String body = "";
    public String imageUrl = "";
    public String linkUrl = "";
    public String title = "";
    public String shareFrom = "";//h5分享自用id
    public String trackParams = "";//神策统计参数
    public int shareType = 0;//h5分享自用
    public boolean isShowing = true;
    public boolean isClip = false;
    public boolean isC2C = false;

    public boolean isShowClip = true;//是否显示复制链接
    public boolean isShowWeChat = true;
    public boolean isShowMoments = true;
    public boolean isShowWeibo = true;
    public boolean isShowTelegram = true;
    public boolean isShowSave = true;
}

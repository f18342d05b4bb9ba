/*
 * Share settings for an image: the URL starts empty, shareType starts at 2, and each isShow flag
 * starts with its own default.
 */
package com.caltezo.biz.bean;

public class H5Image {
    public String imageUrl = "";
    public int shareType = 2;
    public boolean isShowClip = false;
    public boolean isShowWeChat = true;
    public boolean isShowMoments = true;
    public boolean isShowWeibo = true;
    public boolean isShowTelegram = false;
    public boolean isShowSave = true;
}

/*
 * Carries the captcha image as one Base64 string, null until set; decoding it gives the picture
 * bytes.
 */
package com.caltezo.biz.bean.common;

/**
 * A captcha picture, Base64 encoded.
 */
public class CaptchaResp {
    private String base64Img;

    public String getBase64Img() {
        return base64Img;
    }

    public void setBase64Img(String base64Img) {
        this.base64Img = base64Img;
    }
}

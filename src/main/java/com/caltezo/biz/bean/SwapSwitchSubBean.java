package com.caltezo.biz.bean;

/**
 * The "swap" entry of the operation strategies; isHidden "1" hides the swap tab.
 */
public class SwapSwitchSubBean {
    private String isHidden;

    public String isHidden() {
        return isHidden;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }
}

/*
 * A singleton created once when the class loads, holding one string value that starts empty and is
 * replaced through setValue.
 */
package com.caltezo.biz.swapconfig;

/**
 * 单例，保存一个字符串值
 */
public class SwapCacheHolder {

    private static SwapCacheHolder instance = new SwapCacheHolder();

    public static SwapCacheHolder getInstance() {
        return instance;
    }

    private String value = "";

    private SwapCacheHolder() {

    }

    public void setValue(String value) {
        this.value = value;
    }
}

// Stand-in for com.taobao.weex.common.WXException (Weex SDK, which no registry serves).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}

// Stand-in for com.taobao.weex.common.WXRenderStrategy (Weex SDK, which no registry serves).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}

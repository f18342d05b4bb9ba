// Stand-in for com.taobao.weex.common.WXModule (Weex SDK, which no registry serves): the base of
// the native modules script pages call; the engine sets the page instance they serve.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}

// Stand-in for com.taobao.weex.bridge.JSCallback (Weex SDK, which no registry serves): the answer
// to a script page's call of a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}

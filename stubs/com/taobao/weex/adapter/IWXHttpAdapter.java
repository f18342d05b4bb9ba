// Stand-in for com.taobao.weex.adapter.IWXHttpAdapter (Weex SDK, which no registry serves): how
// the engine fetches script bundles and page requests through the app.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpFinish(WXResponse response);
    }
}

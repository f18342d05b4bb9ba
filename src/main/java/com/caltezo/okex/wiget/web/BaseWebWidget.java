package com.caltezo.okex.wiget.web;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.jsbridge.Message;

/**
 * The native side of a page's bridge calls: it answers a message through the callback of the
 * page's bridge, to the page function the message names for success or for failure.
 */
public abstract class BaseWebWidget {

    protected Context mContext;
    protected BridgeWebViewManager.BridgeWebViewManagerCallback mCallback;

    public BaseWebWidget(Context mContext, BridgeWebViewManager.BridgeWebViewManagerCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    public void sendSuccess(Message msg, String data) {
        send(msg.success, data);
    }

    /**
     * The failure function gets {"msg": reason}.
     */
    public void sendError(Message msg, String reason) {
        JSONObject error = new JSONObject();
        error.put("msg", reason);
        send(msg.fail, error.toJSONString());
    }

    private void send(String funcName, String data) {
        if (mCallback != null && funcName != null && !funcName.isEmpty()) {
            mCallback.onResult(funcName, data);
        }
    }
}

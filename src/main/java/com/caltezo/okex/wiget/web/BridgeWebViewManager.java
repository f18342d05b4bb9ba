package com.caltezo.okex.wiget.web;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.caltezo.jsbridge.JsBridgeUtils;
import com.caltezo.jsbridge.JsMessageHandler;
import com.caltezo.jsbridge.Message;

/**
 * The bridge between a web page and the app. The page calls
 * {@code window.OKBridge.postMessage(json)} with a message {method, data, success, fail}; the
 * handler runs it and its answer calls the page's function {@code window[funcName](data)}.
 */
public class BridgeWebViewManager {

    public static final String BRIDGE_NAME = "OKBridge";

    /**
     * Receives the answers to a page's calls: the page function to call and its data.
     */
    public interface Callback {
        void callback(String funcName, String param);
    }

    /**
     * Where a bridge widget sends its answers.
     */
    public interface BridgeWebViewManagerCallback {
        void onResult(String funcName, String data);
    }

    private final WebView mWebView;
    private JsMessageHandler mHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebViewManager(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, BRIDGE_NAME);
    }

    public void setMessageHandler(JsMessageHandler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void postMessage(final String json) {
        final Message msg = JsBridgeUtils.parseMessage(json);
        if (msg == null) {
            Log.e("BridgeWebViewManager", "invalid message: " + json);
            return;
        }
        // Pages call in on a binder thread; the handlers work with views.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                JsBridgeUtils.dispatchMessage(mHandler, msg);
            }
        });
    }

    /**
     * The callback that answers this page, for its bridge widget.
     */
    public BridgeWebViewManagerCallback getCallback() {
        return new BridgeWebViewManagerCallback() {
            @Override
            public void onResult(String funcName, String data) {
                callPage(funcName, data);
            }
        };
    }

    private void callPage(final String funcName, final String data) {
        final String script = "javascript:window[" + JSON.toJSONString(funcName) + "] && window["
                + JSON.toJSONString(funcName) + "](" + JSON.toJSONString(data) + ")";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }
}

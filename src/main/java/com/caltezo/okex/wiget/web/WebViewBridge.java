/*
 * Handles JavaScript bridge messages from a web page and answers them through callbacks.
 * handleMessage routes each message by its method name to one of several actions: closing the
 * hosting activity, opening an in-app page, storing login data sent by the page, opening the
 * native login screen, or launching an external browser. Unknown names get an error reply. A
 * native-login request is parked in pendingLoginMessage, and the RxBus subscription set up in the
 * constructor later answers it and clears it. It answers with the new login token, or with an
 * error when the web screen closes.
 */
package com.caltezo.okex.wiget.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.H5LoginInfoBean;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.common.WebNavigator;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.ActivityUtils;
import com.caltezo.jsbridge.JsCallback;
import com.caltezo.jsbridge.JsMessageHandler;
import com.caltezo.jsbridge.Message;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.orouter.ORouter;
import com.caltezo.rxutils.RxBus;

public class WebViewBridge extends BaseWebWidget implements JsMessageHandler {
    /**
     * Holds the nativeLogin message still waiting for an answer, and null means nothing is
     * waiting. Only navigateToLogin sets it, and whichever RxBus event answers it clears it, so
     * each request is answered at most once.
     */
    private Message pendingLoginMessage;

    public WebViewBridge(Context mContext, BridgeWebViewManager.BridgeWebViewManagerCallback mCallback) {
        super(mContext, mCallback);
        // Both event names arrive on one callback and are told apart by the string value. A login
        // answers the parked request with the current account's token, and a close answers it with
        // an error carrying an empty message. When nothing is parked, both events are ignored.
        RxBus.observe("ev_account_login", "close_web").subscribe(new RxBus.EventCallback<String>(this) {
            @Override
            public void onEvent(String s) {
                switch (s) {
                    case "ev_account_login":
                        if (pendingLoginMessage != null) {
                            // The token is read after the login event, so this relies on
                            // AccountManager already holding the account that just signed in.
                            String token = AccountManager.getInstance().getCurrentAccount().getLoginToken();
                            sendSuccess(pendingLoginMessage, token);
                            pendingLoginMessage = null;
                        }
                        break;
                    case "close_web":
                        if (pendingLoginMessage != null) {
                            sendError(pendingLoginMessage, "");
                            pendingLoginMessage = null;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void handleMessage(JsCallback callback, Message msg) {
        // Without a context nothing can be opened or closed, so the message is dropped without any
        // reply to the page.
        if (mContext == null) {
            return;
        }
        switch (msg.method) {
            // Only the exact string "true" marks the result as OK. Any other value, including
            // null, still closes the page but leaves the result untouched, and no reply is sent to
            // the page.
            case "close":
                // 关闭WebView，配套的逻辑应该是关闭并传递result参数给Activity的result
                closeWithResult("true".equals(msg.data));
                break;
            case "nav":
                // 打开新的页面
                openPage(msg.data);
                break;
            case "loginInfo":
                // 存储登录信息
                saveLoginInfo(msg.data);
                break;
            // Unlike the other cases, the whole message is passed on, because the reply is sent
            // later when a login or close event arrives rather than now.
            case "nativeLogin":
                // 跳转原生登录页，登录结束后返回登录结果
                navigateToLogin(msg);
                break;
            case "openBrowser":
                //打开外部浏览器
                openExternalBrowser(msg.data);
                break;
            default:
                // 未找到对应逻辑
                sendError(msg, "function undefined");
                break;
        }
    }

    /**
     * 打开外部浏览器
     */
    private void openExternalBrowser(String data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data));
        // The intent is started from the application context, not an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures such as no app being able to handle the URI are printed and swallowed, and the
        // page gets no reply either way.
        try {
            OKexApp.Companion.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转原生登录，并存储待使用的Message，用于稍后登录结果的发送
     */
    private void navigateToLogin(Message msg) {
        // 重置掉pendingMsg
        pendingLoginMessage = null;
        // Any earlier parked request is discarded without a reply before the login screen opens,
        // and the new message is parked only after nav returns.
        ORouter.create(mContext).nav("login");
        // 设置pendingMsg等待回调
        pendingLoginMessage = msg;
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(String data) {
        try {
            // Only the token is carried into the LoginResp, while userName and userInfo go
            // straight to AccountManager.login. Any failure, such as malformed JSON or a missing
            // object, is printed and swallowed with no reply to the page.
            H5LoginInfoBean loginInfoBean = JSON.parseObject(data, H5LoginInfoBean.class);
            LoginBean.LoginResp loginResp = new LoginBean.LoginResp();
            loginResp.token = loginInfoBean.token;
            AccountManager.getInstance().login(loginInfoBean.userName, loginResp, loginInfoBean.userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeWithResult(boolean result) {
        // When the context does not resolve to an activity, nothing is closed.
        Activity activity = ActivityUtils.getActivity(mContext);
        if (activity != null) {
            if (result) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    public void openPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Opens with the application-wide context from AppContextHolder rather than mContext,
            // and null or empty URLs are ignored.
            WebNavigator.INSTANCE.open(com.caltezo.core.app.AppContextHolder.getContext(), url);
        }
    }
}

/*
 * Sets up networking and keeps the websocket login state in step with the signed-in account. init
 * wires the network layer and subscribes to bus events, and createService hands out HTTP or
 * websocket service proxies from RequestManager. The static initialized flag gates the login
 * handler, so markInitialized must be called before any websocket login is sent; init never sets
 * it itself. On account login or change, the previous token is logged out and the socket is cycled
 * through disconnectWs and connectWs. While logged in, the current token is then logged in on both
 * websocket services.
 */
package com.caltezo.biz.net.common;

import android.app.Application;
import android.text.TextUtils;

import com.caltezo.core.app.AppContextHolder;
import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.ws.LoginWsBean;
import com.caltezo.core.net.common.NetworkManager;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.requests.RequestInitializer;
import com.caltezo.requests.RequestManager;
import com.caltezo.rxutils.RxBus;

public class ServiceFactory {

    /**
     * Read by the bus handler on every event; until markInitialized runs, open, login and change
     * events are ignored.
     */
    private static boolean initialized = false;

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init() {
        final Application context = AppContextHolder.getApplication();
        NetworkManager.getInstance().init(context);
        RequestInitializer.init(context);

        new WsCallBack.SimpleWsCallBack<Void>(context) {
            @Override
            public void onResp(Void v) {
            }
        };

        new WsCallBack.SimpleWsCallBack<Void>(context) {
            @Override
            public void onResp(Void v) {
            }
        };

        // Socket open, login and account switch all go through one handler. It does nothing unless
        // a current account with a non-empty token exists and the WsService3 connection is open.
        RxBus.observe("ev_ws_open_v2", "ev_account_login", "ev_account_change")
                .subscribe(new RxBus.EventCallback<String>(context) {
                    @Override
                    public void onEvent(String event) {
                        if (isInitialized()) {
                            AccountManager.Account user = AccountManager.getInstance()
                                    .getCurrentAccount();
                            if (user != null && !TextUtils.isEmpty(user.getLoginToken())) {
                                WsService2 ws2 = ServiceFactory.createService(WsService2.class);
                                WsService3 ws3 = ServiceFactory.createService(WsService3.class);
                                if (ws3 != null && ws3.isOpen()) {
                                    // This runs only for login or change events, and only when the
                                    // previous account held a token. That token is logged out on
                                    // WsService2, and the connection is dropped and reopened so
                                    // the new session starts on a fresh socket. A plain open event
                                    // skips this and goes straight to login.
                                    if ((event.equals("ev_account_login") || event
                                            .equals("ev_account_change")) && !TextUtils
                                            .isEmpty(AccountManager.getInstance()
                                                    .getPreviousAccount().getLoginToken())) {
                                        ws2.wsLogout(new LoginWsBean(AccountManager
                                                .getInstance().getPreviousAccount()
                                                .getLoginToken())).send();
                                        disconnectWs();
                                        connectWs();
                                    }
                                    // Both services receive the current token; ws2 wraps it in a
                                    // LoginWsBean while ws3 takes the raw string.
                                    if (AccountManager.getInstance().isLoggedIn()) {
                                        ws2.wsLogin(new LoginWsBean(user.getLoginToken())).send();
                                        ws3.wsLogin(user.getLoginToken()).send();
                                    }
                                }
                            }
                        }
                    }
                });
        RxBus.observe("ev_account_logout").subscribe(new RxBus.EventCallback<String>(context) {
            @Override
            public void onEvent(String event) {
                AccountManager.Account user = AccountManager.getInstance().getCurrentAccount();
                WsService2 ws2 = ServiceFactory.createService(WsService2.class);
                // Logout is sent only while the WsService2 socket is open; with no account, an
                // empty token or a closed socket the event is dropped.
                if (user != null && !TextUtils.isEmpty(user.getLoginToken())
                        && ws2 != null && ws2.isOpen()) {
                    ws2.wsLogout(new LoginWsBean(user.getLoginToken())).send();
                }
            }
        });
    }

    /**
     * The transport is chosen by class identity. ApiService and SwapApiService are HTTP services,
     * and WsService3 uses the V3 websocket URL from config. Every other class, WsService2
     * included, falls through to the default websocket URL.
     */
    public static <T> T createService(Class<T> clz) {
        if (clz == ApiService.class) {
            return RequestManager.createService(clz);
        } else if (clz == SwapApiService.class) {
            return RequestManager.createService(clz);
        } else if (clz == WsService3.class) {
            return RequestManager.createWs(clz, (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_WS_V3_URL"));
        }
        return RequestManager.createWs(clz, (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_WS_URL"));
    }


    public static void disconnectWs() {
        RequestManager.getInstance().disconnect();
    }

    public static void connectWs() {
        RequestManager.getInstance().connect();
    }
}

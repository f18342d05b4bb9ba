/*
 * Central request configuration for the app. It keeps the shared headers (user agent,
 * authorization, broker domain and referer), registers HTTP configs with their services and the
 * websocket clients with RequestManager, and builds the OkHttp clients. With dynamic exchanges
 * enabled it listens for broker changes and broker list updates. Each of those applies the
 * broker's domain to the headers, writes the broker's URLs into config values, rebuilds the
 * websocket clients from those values and reloads Weex, coin pair and broker detail data.
 */
package com.caltezo.okex.net.config;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.common.BrokerDetailConfig;
import com.caltezo.biz.common.BrokersManager;
import com.caltezo.biz.common.UserAgentUtils;
import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.BrokersApiService;
import com.caltezo.biz.net.CoinAllApiService;
import com.caltezo.biz.net.OKExApiService;
import com.caltezo.biz.net.SpotApiService;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.common.RequestHeaderInterceptor;
import com.caltezo.biz.net.common.ServiceFactory;
import com.caltezo.biz.net.common.UserAgentInterceptor;
import com.caltezo.biz.spot.buysell.manager.CoinPairManager;
import com.caltezo.core.net.common.LoginTokenStore;
import com.caltezo.core.net.ws.v2.WsV2Client;
import com.caltezo.core.net.ws.v3.WsSwapSocket;
import com.caltezo.core.util.SPUtils;
import com.caltezo.components.track.TrackExtensionsKt;
import com.caltezo.im.net.IMApiService;
import com.caltezo.im.net.IMHttpConfig;
import com.caltezo.kyc.net.BigTradingVerifyApiService;
import com.caltezo.kyc.net.KycApiService;
import com.caltezo.kyc.net.KycHttpConfig;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.okex.api.BrokersApi;
import com.caltezo.okex.api.CoinallApi;
import com.caltezo.okex.api.OkexApi;
import com.caltezo.okex.api.OkexImmutableApi;
import com.caltezo.okex.api.SpotApi;
import com.caltezo.okex.api.SwapApi;
import com.caltezo.okex.weex.WeexConfigManager;
import com.caltezo.otc.b2c.net.OtcApiService;
import com.caltezo.otc.b2c.net.OtcHttpConfig;
import com.caltezo.otc.b2c.net.OtcWsService;
import com.caltezo.otc.c2c.net.C2CApiService;
import com.caltezo.requests.RequestManager;
import com.caltezo.requests.RequestsConfig;
import com.caltezo.requests.dns.DnsResolver;
import com.caltezo.rxutils.RxBus;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;

import okhttp3.OkHttpClient;

public class OKExRequestsConfig extends RequestsConfig
        implements BrokersManager.OnBrokerChangeListener, BrokersManager.OnBrokersUpdateListener {

    /**
     * Holds the most recently constructed config. refreshUserAgent needs it, so that method must
     * not run before the constructor.
     */
    private static OKExRequestsConfig instance;

    /**
     * The User-Agent is captured once here. Call refreshUserAgent when its inputs change.
     */
    public OKExRequestsConfig() {
        headers.put("User-Agent", UserAgentUtils.getUserAgent());

        // 支持动态交易所的配置和监听
        if (ConfigExtensionsKt.getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            // 交易所切换时，切换requests的透传头参数
            BrokersManager.INSTANCE.addOnBrokerChangeListener(this, true);
            // 交易所列表更新后，若有锁定交易所，需要做适当的切换操作
            BrokersManager.INSTANCE.addOnBrokersUpdateListener(this);
        }

        // Set last, after listener registration.
        instance = this;
    }

    public static void refreshUserAgent() {
        instance.headers.put("User-Agent", UserAgentUtils.getUserAgent());
    }

    @Override
    public Map<String, String> getHeaders() {
        // The LoginTokenStore token comes first, and the account's login token is the fallback.
        // Authorization is removed when both are empty, so the shared headers map never keeps a
        // previous session's token.
        String token = LoginTokenStore.getToken("");
        if (TextUtils.isEmpty(token)) {
            AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
            // account is read without a null check, so this fallback expects a current account
            // whenever the stored token is empty.
            token = account.getLoginToken();
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        } else {
            headers.remove("Authorization");
        }
        return super.getHeaders();
    }

    @Override
    public void initRequests() {
        String okexUrl = (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_API_URL");
        boolean isSupportDynamicExchange = ConfigExtensionsKt.getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false);

        // Each config registers under its own name, and the service bindings below look the
        // configs up by those names.
        RequestManager.addConfig(new OkexApi()); // okex
        RequestManager.addConfig(new OkexImmutableApi()); // okex immutable
        RequestManager.addConfig(new SpotApi()); // spot
        RequestManager.addConfig(new SwapApi()); // swap
        RequestManager.addConfig(new OtcHttpConfig()); // otc
        RequestManager.addConfig(new KycHttpConfig()); // kyc
        RequestManager.addConfig(new IMHttpConfig()); // IM
        if (isSupportDynamicExchange) {
            // 动态交易所
            RequestManager.addConfig(new BrokersApi()); // 交易所列表
            RequestManager.addConfig(new CoinallApi()); // 拉取交易所信息
            // Applies the selected broker's domain and referer during initialization. A missing
            // selection or an empty domain leaves the headers untouched.
            configBrokerDomain(BrokersManager.INSTANCE.getSelectedBrokerInfo());
        }

        // Services bind to the config names registered above.
        RequestManager.addService(ApiService.class, "okex"); // okex
        RequestManager.addService(OKExApiService.class, "okexImmutable_api"); // okex immutable
        RequestManager.addService(SpotApiService.class, "spot_api"); // okex spot
        RequestManager.addService(SwapApiService.class, "swap_api"); // okex swap
        RequestManager.addService(OtcApiService.class, OtcHttpConfig.Companion.getKEY_OTC()); // otc b2c
        RequestManager.addService(C2CApiService.class, OtcHttpConfig.Companion.getKEY_OTC()); // otc c2c
        RequestManager.addService(KycApiService.class, KycHttpConfig.Companion.getKEY_KYC()); // kyc
        RequestManager.addService(IMApiService.class, IMHttpConfig.Companion.getKEY_IM());  // im
        RequestManager.addService(BigTradingVerifyApiService.class, KycHttpConfig.Companion.getKEY_KYC()); // 大宗交易登记认证
        // The dynamic-exchange services are added only when their configs were added above.
        if (isSupportDynamicExchange) {
            // 动态交易所
            RequestManager.addService(BrokersApiService.class, "brokers_api"); // 交易所列表
            RequestManager.addService(CoinAllApiService.class, "coinall_api"); // 拉取交易所信息
        }

        // Websocket clients are rebuilt from the current config values on every initRequests call.
        initWsClient();

        // Marks the factory as initialized before posting, so once it is marked, later calls skip
        // the "ev_request_inited" event.
        if (!ServiceFactory.isInitialized()) {
            ServiceFactory.markInitialized();
            // 主动发出完成的通知
            RxBus.post("ev_request_inited");
        }

        Log.i("OKExRequestsConfig", "OKExRequestsConfig-->END initRequests-->");
    }

    /**
     * Rebuilds the websocket setup from KEY_OKEX_WS_URL and KEY_OKEX_WS_V3_URL. Each URL is both
     * the connection address and the key that ties a client to its services.
     */
    public static void initWsClient() {
        String okexWsUrl = (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_WS_URL");
        String okexWsUrlV3 = (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_WS_V3_URL");

        Log.e("OKExRequestsConfig", "OKExRequestsConfig-->configWsClient:" + okexWsUrl);
        Log.e("OKExRequestsConfig", "OKExRequestsConfig-->configWsClient:" + okexWsUrlV3);

        // Clearing clients, services and cache first makes repeated calls replace the old setup
        // instead of adding to it.
        RequestManager.getInstance().clearWsClients();
        RequestManager.getInstance().clearWsServices();
        RequestManager.getInstance().clearWsCache();

        // The v2 client and OtcWsService share this URL key, so both use one connection.
        // WsService3 gets its own client below.
        RequestManager.addWsClient(okexWsUrl, new WsV2Client(OKexApp.Companion.getApplication(), okexWsUrl));
        RequestManager.addWsService(WsService2.class, okexWsUrl); // v2
        RequestManager.addWsService(OtcWsService.class, okexWsUrl);

        RequestManager.addWsClient(okexWsUrlV3, new WsSwapSocket(OKexApp.Companion.getApplication(), okexWsUrlV3));
        RequestManager.addWsService(WsService3.class, okexWsUrlV3); // swap
    }

    // region 交易所切换

    @Override
    public void onBrokerChanged(BrokerInfo selectedBrokerInfo) {
        Log.i("OKExRequestsConfig", "OKExRequestsConfig-->onBrokerChanged(): " + JSON.toJSONString(selectedBrokerInfo));
        // Order matters here. The domain headers change first. configBroker then writes the new
        // websocket URL, and initWsClient reads it, so swapping these steps would connect to the
        // previous broker.
        configBrokerDomain(selectedBrokerInfo);
        configBroker(selectedBrokerInfo);
        // 这里之后重启ws服务
        initWsClient();
        // 触发weex插件和交易配置的更新
        WeexConfigManager.instance.loadConfig();
        // The Weex user agent is read after loadConfig is called, and reload then restarts the
        // Weex engine with that option.
        WXEnvironment.addCustomOptions("externalUserAgent", WeexConfigManager.instance.getWeexUserAgent());
        WXSDKEngine.reload();
        CoinPairManager.INSTANCE.forceReLoad();
        // 请求交易所详情
        BrokerDetailConfig.INSTANCE.requestBrokerDetail(null);
    }

    @Override
    public void onBrokersUpdated(List<? extends BrokerInfo> newBrokers) {
        Log.i("OKExRequestsConfig", "OKExRequestsConfig-->onBrokersUpdated()");
        // 若存在锁定的交易所，按新列表中的信息重新配置
        int lockingExchange = ConfigExtensionsKt.getConfigValue("KEY_LOCKING_EXCHANGE", -1);
        // A value of 0 or below, the -1 default included, skips the reconfigure. The full
        // reconfigure runs for every entry whose id matches, so a duplicated id runs it again.
        if (lockingExchange > 0) {
            for (BrokerInfo info : newBrokers) {
                if (lockingExchange == info.getBrokerId()) {
                    // 重新执行初始化
                    configBrokerDomain(info);
                    configBroker(info);
                    // 这里之后重启ws服务
                    initWsClient();
                    // 触发weex插件和交易配置的更新
                    WeexConfigManager.instance.loadConfig();
                    WXEnvironment.addCustomOptions("externalUserAgent", WeexConfigManager.instance.getWeexUserAgent());
                    WXSDKEngine.reload();
                    CoinPairManager.INSTANCE.forceReLoad();
                    // 请求交易所详情
                    BrokerDetailConfig.INSTANCE.requestBrokerDetail(null);
                }
            }
        }
    }

    /**
     * Writes the broker's referer, terms, risk and privacy URLs and its websocket URLs into config
     * values. It does not touch headers or reconnect. initWsClient has to run afterwards for the
     * URLs to take effect.
     */
    public static void configBroker(BrokerInfo info) {
        String domain = info.getDomainUrl();
        Log.i("OKExRequestsConfig", "configBroker domainUrl = " + domain);
        ConfigExtensionsKt.setConfigValue("KEY_OKEX_REFER_URL", domain);
        ConfigExtensionsKt.setConfigValue("KEY_SERVICE_TERMS_URL", info.getServiceTermsUrl());
        ConfigExtensionsKt.setConfigValue("KEY_RISK_DISCLOSURES_URL", info.getDisclaimerUrl());
        ConfigExtensionsKt.setConfigValue("KEY_PRIVACY_POLICY_URL", info.getPrivacyPolicyUrl());

        // buildWsUrl reads the current KEY_OKEX_WS_URL. Writing the result back means the next
        // broker switch replaces the brokerId parameter instead of appending a second one.
        String wsUrl = buildWsUrl(info.getBrokerId());
        ConfigExtensionsKt.setConfigValue("KEY_OKEX_WS_URL", wsUrl);

        // The v3 URL is a fixed value, the same for every broker.
        ConfigExtensionsKt.setConfigValue("KEY_OKEX_WS_V3_URL", "wss://realtime.example:10442/ws/v3");
    }

    private void configBrokerDomain(BrokerInfo info) {
        // A null broker or an empty domain leaves the headers unchanged. It is reported as
        // "BrokerInfoError" only while a broker is locked, since a locked broker should always be
        // known.
        if (info == null || TextUtils.isEmpty(info.getDomainUrl())) {
            // 若是启用了锁定交易所，则一定是某个交易所，但是为空，上报该异常
            try {
                int lockingExchange = ConfigExtensionsKt.getConfigValue("KEY_LOCKING_EXCHANGE", -1);
                if (lockingExchange > 0) {
                    Pair<String, String> appParam = new Pair<>("app", "com.example.app:1.0.7");
                    TrackExtensionsKt.onEvent("BrokerInfoError", appParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // BrokerDomain is cleared before parsing. A malformed URL leaves no BrokerDomain header,
        // while Referer keeps its previous value.
        headers.remove("BrokerDomain");
        try {
            // 切换后台使用的域名
            headers.put("BrokerDomain", new URL(info.getDomainUrl()).getHost());
            // 透传referer
            headers.put("Referer", info.getDomainUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The broker id is sent as Base64 of its decimal text, without padding or line breaks. For
     * example, id 7 gives "7", which encodes to "Nw" instead of "Nw==".
     */
    private static String buildWsUrl(int brokerId) {
        String brokerIdStr = String.valueOf(brokerId);
        try {
            byte[] b = Base64.encode(brokerIdStr.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP);
            brokerIdStr = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String wsUrl = (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_WS_URL");
        // Any existing brokerId value, up to the next '&', is replaced; otherwise the parameter is
        // appended with '?'. The append step assumes the URL has no query yet.
        if (wsUrl.contains("brokerId=")) {
            return wsUrl.replaceAll("(brokerId=[^&]*)", "brokerId=" + brokerIdStr);
        } else {
            return wsUrl + "?brokerId=" + brokerIdStr;
        }
    }

    // endregion

    private void configDevSsl(OkHttpClient.Builder builder) {
        // Only devices flagged with the "requests_dev_device" preference get a custom SSL setup.
        // All other clients keep OkHttp's default.
        if (SPUtils.getBoolean("requests_dev_device", false)) {
            try {
                // Use the platform's default trust manager to validate certificate chains
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager trustManager = null;
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                // With no X509TrustManager among the platform managers, the builder is left
                // unchanged.
                if (trustManager == null) {
                    return;
                }

                // Install the trust manager
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());

                // Create an ssl socket factory with this trust manager
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                // OkHttp needs the socket factory and its trust manager together. Any exception
                // above skips this step and leaves the default SSL setup.
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public OkHttpClient createHttpClient() {
        // retryOnConnectionFailure lets OkHttp retry a failed connection by itself.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        builder.dns(new DnsResolver());
        // Application interceptors run in the order they are added, so HttpInterceptor's timing
        // and logging wrap UserAgentInterceptor and any retries or redirects below it.
        builder.addInterceptor(new HttpInterceptor(RequestManager.getLogger()));
        // A network interceptor runs once for each request actually sent, redirects included.
        builder.addNetworkInterceptor(new RequestHeaderInterceptor());
        builder.addInterceptor(new UserAgentInterceptor());
        configDevSsl(builder);
        return builder.build();
    }

    @Override
    public OkHttpClient createWsClient() {
        // A read timeout of 0 means none, so an idle socket stays open. Pings every 5 s keep it
        // alive and expose a dead connection.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        // This client has no logging, tracking or custom DNS, only the header interceptor and the
        // optional dev SSL setup.
        builder.addNetworkInterceptor(new RequestHeaderInterceptor());
        configDevSsl(builder);
        return builder.build();
    }
}

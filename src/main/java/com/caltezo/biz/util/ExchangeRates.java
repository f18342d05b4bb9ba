/*
 * Keeps per-currency exchange rates against the configured base unit in a concurrent map. The map
 * is filled from the HTTP ticker list, a single HTTP ticker or websocket ticker subscriptions.
 * Keys are upper-cased on every write and read; the base unit itself always reads as 1, and a
 * missing entry reads as -1. getRateAsync answers from the cache or, on a miss, loads all tickers
 * first and then answers. loadWsRates falls back to the full HTTP load when it cannot subscribe.
 */
package com.caltezo.biz.util;

import android.text.TextUtils;

import com.caltezo.core.app.AppContextHolder;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.common.ServiceFactory;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.core.net.ws.WsException;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.ktx.NumberFormatKt;
import com.caltezo.rxutils.RxBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExchangeRates {

    private static double cachedRate = -1;
    private static Map<String, Double> rateCache = new ConcurrentHashMap<>();
    private static final Object rateLock = new Object();
    /**
     * Read from the business config once at class load; the value must be a Double for the cast to
     * unbox.
     */
    public static final double defaultUsdCnyRate = (double) AppContextHolder
            .getBizConfig().getValue("KEY_DEFAULT_USD_CNY_EXCHANGE_RATE");

    public static double getRate(String currency) {
        // The comparison ignores case, so the base unit in any case returns 1. Any other currency
        // not yet cached returns -1, which callers must treat as unknown.
        if (ConfigExtensionsKt.getConfigValue("KEY_EXCHANGE_CURRENCY_UNIT").toString().equalsIgnoreCase(currency)) {
            return 1;
        }
        return rateCache.containsKey(currency.toUpperCase())
                ? rateCache.get(currency.toUpperCase()) : -1;
    }

    /**
     * Answers at once with 1 for the base unit or with a cached rate. Otherwise it fetches every
     * ticker, caches them, then reports getRate, which is still -1 if the currency was not in the
     * list. A failed request reports -1.
     */
    public static void getRateAsync(final String currency, Object tag,
                                    final RxBus.EventCallback<Double> callback) {
        if (ConfigExtensionsKt.getConfigValue("KEY_EXCHANGE_CURRENCY_UNIT").toString().equalsIgnoreCase(currency.toUpperCase())) {
            callback.onEvent(1D);
        } else if (rateCache.containsKey(currency.toUpperCase())) {
            callback.onEvent(rateCache.get(currency.toUpperCase()));
        } else {
            ServiceFactory.createService(ApiService.class).loadTickers(new TickerBean.Req())
                    .subscribe(new HttpCallback<BaseResp<TickerBean.Resp>>(tag, "tickers_rate") {
                        @Override
                        public boolean onFail(HttpException e) {
                            callback.onEvent((double) -1);
                            return false;
                        }

                        @Override
                        public boolean onResponse(BaseResp<TickerBean.Resp> data) {
                            cacheTickers(data.data);
                            callback.onEvent(getRate(currency));
                            return false;
                        }
                    });
        }
    }

    public static void putRate(String currency, double rate) {
        rateCache.put(currency.toUpperCase(), rate);
    }

    /**
     * Only pairs whose symbol ends in "_" plus the upper-cased base unit are kept. The key comes
     * from getSymbolUnit on the symbol, and the rate is the ticker's last price parsed as a
     * double. A later entry with the same key overwrites an earlier one.
     */
    public static void cacheTickers(ArrayList<TickerBean.Resp.DataBean> tickers) {
        for (TickerBean.Resp.DataBean bean : tickers) {
            if (!TextUtils.isEmpty(bean.symbol) && bean.symbol.toUpperCase().endsWith(
                    "_" + ConfigExtensionsKt.getConfigValue("KEY_EXCHANGE_CURRENCY_UNIT").toString().toUpperCase()
            )) {
                putRate(NumberFormatKt.getSymbolUnit(bean.symbol), Double.valueOf(bean.last));
            }
        }
    }

    /**
     * An empty or null currency loads the full ticker list through cacheTickers. Otherwise only
     * the currency_unit pair is requested, and its first entry is stored when code is 0 and data
     * is non-empty. Failures are swallowed in both cases and nothing is reported back.
     */
    public static void loadRate(Object tag, final String currency) {
        if (TextUtils.isEmpty(currency))
            ServiceFactory.createService(ApiService.class).loadTickers(new TickerBean.Req
                    ())
                    .subscribe(new HttpCallback<BaseResp<TickerBean.Resp>>(tag, "tickers_rate") {
                        @Override
                        public boolean onFail(HttpException e) {
                            return false;
                        }

                        @Override
                        public boolean onResponse(BaseResp<TickerBean.Resp> data) {
                            cacheTickers(data.data);
                            return false;
                        }
                    });
        else {
            ServiceFactory.createService(ApiService.class)
                    .loadTicker(currency + "_" + ConfigExtensionsKt.getConfigValue("KEY_EXCHANGE_CURRENCY_UNIT").toString())
                    .subscribe(
                            new HttpCallback<BaseResp<TickerBean.Resp>>(tag, currency + "_rate")
                                    {
                                        @Override
                                        public boolean onFail(HttpException e) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResponse(BaseResp<TickerBean.Resp> data) {
                                            if (data.code == 0 && data.data != null && data.data
                                                    .size() > 0) {
                                                // putRate upper-cases the key, so the stored entry
                                                // matches getRate lookups whatever case currency
                                                // arrived in.
                                                putRate(currency,
                                                        Double.valueOf(data.data.get(0).last));
                                            }
                                            return false;
                                        }
                                    });
        }
    }


    /**
     * With a non-empty list and an open WsService2 socket, one ticker subscription is opened per
     * currency, and each push overwrites that currency's rate. In any other case, including a null
     * or empty list, the full HTTP ticker list is loaded instead.
     */
    public static void loadWsRates(Object tag, final String... currencies) {
        if (currencies != null && currencies.length != 0
                && ServiceFactory.createService(WsService2.class).isOpen()) {
            for (final String currency : currencies) {
                ServiceFactory.createService(WsService2.class).subSingleTicker(new WsBean("spot",
                        "ticker", currency, ConfigExtensionsKt.getConfigValue("KEY_EXCHANGE_CURRENCY_UNIT").toString(), "1"))
                        .subscribe(new WsCallBack<WsResp<TickerBean.Resp.DataBean>>(tag,
                                currency + "_ws_rate") {
                            // Websocket errors are ignored, and the last cached rate stays in
                            // place.
                            @Override
                            public void onFail(WsException e) {

                            }

                            @Override
                            protected void onResp(WsResp<TickerBean.Resp.DataBean> data) {
                                putRate(currency, Double.valueOf(data.data.last));
                            }
                        });
            }
        } else {
            loadRate(tag, null);
        }
    }

}

package com.caltezo.biz.futures.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.futures.ValuationCurrencyBean;
import com.caltezo.biz.util.ExchangeRateStore;
import com.caltezo.core.app.AppContextHolder;
import com.caltezo.core.util.SpUtils;
import com.caltezo.rxutils.RxBus;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 合约相关的设置: the amount unit of futures (1 = contracts, 0 = coin), the order confirmation
 * switch, and the valuation currency that prices and assets are shown in. Currency 0 is USD, the
 * currency of the server's amounts; any other currency multiplies them by its rate.
 */
public class FuturesSettings {

    private static final String FILE = "FuturesSettings";
    /** CNY: shown beside USD amounts while USD itself is the valuation currency. */
    private static final int DEFAULT_CURRENCY_ID = 1;
    private static final ValuationCurrencyBean USD = new ValuationCurrencyBean(0, "usd", "$", 2);
    private static final ValuationCurrencyBean CNY = new ValuationCurrencyBean(DEFAULT_CURRENCY_ID, "cny", "¥", 2);

    /** Price decimals of each futures symbol, as the coin list of the valuation currency gives them. */
    private static final Map<String, Integer> priceDigits = new ConcurrentHashMap<>();

    private static Context context() {
        return AppContextHolder.getContext();
    }

    /**
     * 合约数量单位: 1 shows amounts in contracts, 0 in coin.
     */
    public static int getContractUnitType(Context context) {
        return SpUtils.getInt2(context, FILE, "contract_symbol", 0);
    }

    /**
     * The unit the server keeps for the user, handed on with the coin list.
     */
    public static void setContractSymbol(Context context, int value) {
        SpUtils.putInt(context, FILE, "contract_symbol", value);
    }

    /**
     * 下单二次确认: 1 asks before an order is sent.
     */
    public static int getPlaceOrderConfirm(Context context) {
        return SpUtils.getInt2(context, FILE, "place_order_confirm", 1);
    }

    public static void setPlaceOrderConfirm(Context context, int value) {
        SpUtils.putInt(context, FILE, "place_order_confirm", value);
    }

    /**
     * 计价货币 id; 0 is USD.
     */
    public static int getCurrentCurrencyId() {
        return SpUtils.getInt2(context(), FILE, "valuation_currency_id", USD.currencyId);
    }

    public static void saveValuationCurrencyId(Context context, int currencyId) {
        SpUtils.putInt(context, FILE, "valuation_currency_id", currencyId);
    }

    /**
     * The currencies last saved from the server; empty until the first list arrives.
     */
    public static ArrayList<ValuationCurrencyBean> getValuationCurrencies() {
        String json = SpUtils.getString2(context(), FILE, "valuation_currencies", "");
        ArrayList<ValuationCurrencyBean> result = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            List<ValuationCurrencyBean> list = JSON.parseArray(json, ValuationCurrencyBean.class);
            if (list != null) {
                result.addAll(list);
            }
        }
        return result;
    }

    public static void saveValuationCurrencies(ArrayList<ValuationCurrencyBean> currencies) {
        SpUtils.putString(context(), FILE, "valuation_currencies", JSON.toJSONString(currencies));
    }

    public static void notifyValuationCurrenciesChanged() {
        RxBus.post("ev_valuation_currencies_changed");
    }

    /**
     * A saved currency wins; USD and CNY are known before any list has been saved, and an unknown
     * id is shown as USD.
     */
    private static ValuationCurrencyBean findCurrency(int currencyId) {
        for (ValuationCurrencyBean bean : getValuationCurrencies()) {
            if (bean.currencyId == currencyId) {
                return bean;
            }
        }
        return currencyId == CNY.currencyId ? CNY : USD;
    }

    /**
     * USD is 1. Another currency without a rate of its own uses the rate stored from the futures
     * coin list, which the server gives for the user's currency.
     */
    private static double rateOf(ValuationCurrencyBean bean) {
        if (bean.currencyId == USD.currencyId) {
            return 1;
        }
        return bean.nativeRate > 0 ? bean.nativeRate : ExchangeRateStore.getUsdCnyRate();
    }

    public static ValuationCurrencyBean getCurrentBean() {
        return findCurrency(getCurrentCurrencyId());
    }

    /**
     * The code of the valuation currency, upper case, e.g. "CNY".
     */
    public static String getValuationCurrencySymbol() {
        return getCurrentBean().currency.toUpperCase(Locale.US);
    }

    /**
     * The sign of the valuation currency, e.g. "¥".
     */
    public static String getCurrencySymbol() {
        return getCurrentBean().symbol;
    }

    /**
     * How many units of the valuation currency one USD is worth.
     */
    public static double getValuationRate() {
        return rateOf(getCurrentBean());
    }

    public static int getDecimalDigits() {
        return getCurrentBean().precision;
    }

    public static int getUsdDigits() {
        return findCurrency(USD.currencyId).precision;
    }

    /**
     * The currency whose rates are shown while USD is chosen.
     */
    public static int getDefaultMode() {
        return DEFAULT_CURRENCY_ID;
    }

    public static double getDefaultCurrencyRate() {
        return rateOf(findCurrency(DEFAULT_CURRENCY_ID));
    }

    public static String getAltUnitSymbol() {
        return findCurrency(DEFAULT_CURRENCY_ID).symbol;
    }

    public static int getAltUnitDigits() {
        return findCurrency(DEFAULT_CURRENCY_ID).precision;
    }

    public static String getPrimaryUnit() {
        return findCurrency(DEFAULT_CURRENCY_ID).currency.toUpperCase(Locale.US);
    }

    /**
     * Kept for each symbol of the futures coin list, which the server gives in the valuation
     * currency.
     */
    public static void setPriceDigits(String symbol, int digits) {
        priceDigits.put(symbol.toLowerCase(Locale.US), digits);
    }

    /**
     * 价格格式: the symbol's price decimals (2 before its coin list has loaded), no grouping, so
     * the text parses back. USD rounds down, other currencies round half up.
     */
    public static NumberFormat getPriceFormat(String symbol) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        Integer digits = symbol == null ? null : priceDigits.get(symbol.toLowerCase(Locale.US));
        int numOfDecimals = digits != null ? digits : 2;
        format.setMaximumFractionDigits(numOfDecimals);
        format.setMinimumFractionDigits(numOfDecimals);
        format.setRoundingMode(getCurrentCurrencyId() == USD.currencyId ? RoundingMode.DOWN : RoundingMode.HALF_UP);
        return format;
    }
}

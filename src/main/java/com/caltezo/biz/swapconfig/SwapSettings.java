/*
 * Keeps the swap trading settings and an order amount in static fields, cached in memory and
 * stored through SpUtils in the "FuturesSettings" store. A Settings object holding margin mode,
 * side and lever rate is turned into fastjson text stored under the login name, with -1 marking a
 * field that has not been chosen. loadSettings falls back to defaults() when logged out, when
 * nothing is stored, or when parsing fails. The settlement getters pass straight through to
 * FuturesSettings. The two format methods build US-locale NumberFormats whose decimals and
 * rounding depend on the contract and on the settlement mode.
 */
package com.caltezo.biz.swapconfig;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.SpUtils;
import com.caltezo.okex.swap.manager.SwapCoinsManager;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 合约相关的设置
 */
public class SwapSettings {

    /**
     * -1 means not read yet. Storage defaults to 0, so after the first read the value stays
     * cached.
     */
    private static int swapAmount = -1;
    /**
     * This starts with every field at -1, so the first getLeverRate or setLeverRate call loads
     * from storage.
     */
    private static Settings settings = new Settings();
    /**
     * This lock guards the loads and in-memory writes of both swapAmount and settings. The storage
     * writes run after the lock is released.
     */
    private static final Object lock = new Object();

    public static class Settings {
        /**
         * 保证金模式(-1=未选择)
         */
        public int marginMode = -1;
        /**
         * 买卖方向(-1=未选择)
         */
        public int side = -1;
        /**
         * 杆杠比例(-1=未选择)
         */
        public int leverRate = -1;

        /**
         * The defaults are margin mode 0, side 1 and lever rate 1.
         */
        public static Settings defaults() {
            Settings settings = new Settings();
            settings.marginMode = 0;
            settings.side = 1;
            settings.leverRate = 1;
            return settings;
        }
    }

    /**
     * This does nothing when logged out. Any exception from serialization or storage is caught and
     * dropped, so memory and storage can then differ.
     */
    private static void saveSettings(Context context) {
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                SpUtils.putString(
                        context,
                        "FuturesSettings",
                        AccountManager.getInstance().getCurrentAccount().getLoginName(), JSON.toJSONString(settings));
            } catch (Exception e) {

            }
        }
    }

    private static Settings loadSettings(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return Settings.defaults();
        }

        String json = SpUtils.getString2(
                context, "FuturesSettings",
                AccountManager.getInstance().getCurrentAccount().getLoginName(), "");
        if (json.isEmpty()) {
            return Settings.defaults();
        }
        try {
            return JSON.parseObject(json, Settings.class);
        } catch (Exception e) {
            return Settings.defaults();
        }
    }

    /**
     * 获取结算模式
     */
    public static int getSettlementMode() {
        return FuturesSettings.getCurrentCurrencyId();
    }

    /**
     * 获取结算币种
     */
    public static String getSettlementCurrency() {
        return FuturesSettings.getValuationCurrencySymbol();
    }

    public static String getSettlementSymbol() {
        return FuturesSettings.getCurrencySymbol();
    }

    /**
     * 获取交易数量下限
     */
    public static double getMinTradeAmount() {
        return FuturesSettings.getValuationRate();
    }

    /**
     * 获取交易数量上限
     */
    public static double getMaxTradeAmount() {
        return FuturesSettings.getValuationRate();
    }

    /**
     * 下单数量
     */
    public static int getSwapAmount(Context context) {
        // Once a value has been read or set, it is returned without touching storage.
        if (swapAmount != -1) {
            return swapAmount;
        }
        synchronized (lock) {
            swapAmount = SpUtils.getInt2(context, "FuturesSettings",
                    "swap_setting_amount", 0);
        }
        return swapAmount;
    }

    public static void setSwapAmount(Context context, int value) {
        // Negative values are ignored, so -1 can never be set as an amount.
        if (value < 0) {
            return;
        }
        synchronized (lock) {
            // An unchanged value returns before the storage write.
            if (swapAmount == value) {
                return;
            }
            swapAmount = value;
        }
        SpUtils.putInt(context, "FuturesSettings",
                "swap_setting_amount", value);
    }

    /**
     * 获取杆杠比例
     */
    public static int getLeverRate(Context context) {
        // A held lever rate other than -1 is returned as-is. The cache is not keyed by login name,
        // so the value stays the same across account changes until it is set again.
        if (settings != null && settings.leverRate != -1) {
            return settings.leverRate;
        }
        synchronized (lock) {
            settings = loadSettings(context);
        }
        return settings.leverRate;
    }

    /**
     * 设置杠杆比例
     */
    public static void setLeverRate(Context context, int value) {
        synchronized (lock) {
            // Loading before changing the rate keeps the stored marginMode and side. Without this
            // step, saving would write the unloaded -1 values over them.
            if (settings.leverRate == -1) {
                settings = loadSettings(context);
            }
            if (settings.leverRate == value) {
                return;
            }
            settings.leverRate = value;
        }
        // The whole Settings object is serialized, not just the lever rate.
        saveSettings(context);
    }

    /**
     * 获取价格格式
     */
    public static NumberFormat getPriceFormat(Context context, String symbol) {
        // Locale.US fixes '.' as the decimal mark, and grouping is turned off. With a null symbol
        // none of the setters below run, so the format keeps NumberFormat's own defaults (at most
        // 3 decimals, HALF_EVEN) rather than 2 decimals with DOWN.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        int numOfDecimals = 2;
        RoundingMode roundingMode = RoundingMode.DOWN;
        if (symbol != null) {
            SwapFuturesCoinListResp.SwapCoinCurrencyItem coinCurrencyItem
                    = SwapCoinsManager.INSTANCE.queryCoinCurrencyListWithContract(symbol);
            if (coinCurrencyItem != null) {
                // Take a price digit of 2. With settlement mode 0 (DOWN), 1.239 prints as "1.23".
                // In any other mode (HALF_UP) it prints as "1.24". A known symbol with no currency
                // item keeps 2 decimals with DOWN, so 1.5 prints as "1.50".
                numOfDecimals = coinCurrencyItem.getPriceDigit();
                roundingMode = (getSettlementMode() == 0) ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            }
            format.setMaximumFractionDigits(numOfDecimals);
            format.setMinimumFractionDigits(numOfDecimals);
            format.setRoundingMode(roundingMode);
        }
        return format;
    }

    /**
     * 获取数量格式
     */
    public static NumberFormat getAmountFormat(Context context, String symbol) {
        // Amounts take the contract's size precision. A null or unknown contract gives 0 decimals
        // and rounds down, so 3.9 prints as "3".
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        int numOfDecimals = 0;
        RoundingMode roundingMode = RoundingMode.DOWN;
        if (symbol != null) {
            SwapFuturesCoinListResp.SwapContractItem contractItem
                    = SwapCoinsManager.INSTANCE.queryContractWithContract(symbol);
            if (contractItem != null) {
                numOfDecimals = contractItem.getSizePrecision();
                // Take a size precision of 1. With settlement mode 0 (DOWN), 3.25 prints as "3.2".
                // In any other mode (HALF_UP) it prints as "3.3".
                roundingMode = (getSettlementMode() == 0) ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            }
        }
        format.setMaximumFractionDigits(numOfDecimals);
        format.setMinimumFractionDigits(numOfDecimals);
        format.setRoundingMode(roundingMode);
        return format;
    }

}

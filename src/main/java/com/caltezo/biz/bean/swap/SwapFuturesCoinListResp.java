package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * The perpetual swap market: its contracts, the coins they are on, and per coin and valuation
 * currency the price digits and depth merge steps.
 */
@Keep
public class SwapFuturesCoinListResp {
    public ArrayList<SwapContractItem> contracts;
    public ArrayList<SwapCoinItem> coins;
    public ArrayList<SwapCoinCurrencyItem> coinCurrencyList;

    /**
     * A swap contract (contract, e.g. "BTC-USD-SWAP"); contractCoinId names its coin, coinId the
     * coin its margin is in.
     */
    @Keep
    public static class SwapContractItem {
        public long id;
        public String contract = "";
        public long contractCoinId;
        public long coinId;
        public int sizePrecision;
        public double unitAmount;
    }

    /**
     * A coin of the swap market with its symbol and sign.
     */
    @Keep
    public static class SwapCoinItem {
        public long id;
        public String symbol = "";
        public String sign = "";
    }

    /**
     * Price digits and depth merge steps of a coin in one valuation currency.
     */
    @Keep
    public static class SwapCoinCurrencyItem {
        public long coinId;
        public int currencyId;
        public int priceDigit;
        public String[] depthLevel;
    }
}

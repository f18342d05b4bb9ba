/*
 * Holds the swap market listing as three plain lists with getters and setters and no logic of its
 * own. Nothing here joins the lists, so readers match entries through the id fields. contracts
 * starts empty, while coins and coinCurrencyList stay null until set, so callers must check those
 * two. The getters hand back the live lists and array rather than copies, so a caller's changes
 * show in this object.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * The perpetual swap market: its contracts, the coins they are on, and per coin and valuation
 * currency the price digits and depth merge steps.
 */
@Keep
public class SwapFuturesCoinListResp {
    /**
     * Starts as an empty list, so iterating before any set works, though setContracts can still
     * store null.
     */
    private ArrayList<SwapContractItem> contracts = new ArrayList<>();
    /**
     * No initializer, so this is null until setCoins runs, unlike contracts.
     */
    private ArrayList<SwapCoinItem> coins;
    /**
     * Also null until set; it holds one entry per coin and valuation currency.
     */
    private ArrayList<SwapCoinCurrencyItem> coinCurrencyList;

    public ArrayList<SwapContractItem> getContracts() {
        return contracts;
    }

    public void setContracts(ArrayList<SwapContractItem> contracts) {
        this.contracts = contracts;
    }

    public ArrayList<SwapCoinItem> getCoins() {
        return coins;
    }

    public void setCoins(ArrayList<SwapCoinItem> coins) {
        this.coins = coins;
    }

    public ArrayList<SwapCoinCurrencyItem> getCoinCurrencyList() {
        return coinCurrencyList;
    }

    public void setCoinCurrencyList(ArrayList<SwapCoinCurrencyItem> coinCurrencyList) {
        this.coinCurrencyList = coinCurrencyList;
    }

    /**
     * A swap contract (contract, e.g. "BTC-USD-SWAP"); contractCoinId names its coin, coinId the
     * coin its margin is in.
     */
    @Keep
    public static class SwapContractItem {
        private long id;
        /**
         * Starts as "" so getContract() returns non-null unless null is set explicitly.
         */
        private String contract = "";
        private long contractCoinId;
        private long coinId;
        private int sizePrecision;
        private double unitAmount;
        /**
         * The highest leverage the contract allows; 100 when the list does not say.
         */
        private int maxLeverRate = 100;
        /** The index this contract follows, e.g. "BTC-USD". */
        private String indexName = "";

        public int getMaxLeverRate() {
            return maxLeverRate;
        }

        public void setMaxLeverRate(int maxLeverRate) {
            this.maxLeverRate = maxLeverRate;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public long getContractCoinId() {
            return contractCoinId;
        }

        public void setContractCoinId(long contractCoinId) {
            this.contractCoinId = contractCoinId;
        }

        public long getCoinId() {
            return coinId;
        }

        public void setCoinId(long coinId) {
            this.coinId = coinId;
        }

        public int getSizePrecision() {
            return sizePrecision;
        }

        public void setSizePrecision(int sizePrecision) {
            this.sizePrecision = sizePrecision;
        }

        public double getUnitAmount() {
            return unitAmount;
        }

        public void setUnitAmount(double unitAmount) {
            this.unitAmount = unitAmount;
        }
    }

    /**
     * A coin of the swap market with its symbol and sign.
     */
    @Keep
    public static class SwapCoinItem {
        private long id;
        /**
         * Both strings start as "" so their getters return non-null unless null is set.
         */
        private String symbol = "";
        private String sign = "";

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * Price digits and depth merge steps of a coin in one valuation currency.
     */
    @Keep
    public static class SwapCoinCurrencyItem {
        private long coinId;
        /**
         * Paired with coinId, this picks the row for one valuation currency of the coin.
         */
        private int currencyId;
        private int priceDigit;
        /**
         * May be null; the setter keeps the caller's array and the getter returns that same array.
         */
        private String[] depthLevel;

        public long getCoinId() {
            return coinId;
        }

        public void setCoinId(long coinId) {
            this.coinId = coinId;
        }

        public int getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(int currencyId) {
            this.currencyId = currencyId;
        }

        public int getPriceDigit() {
            return priceDigit;
        }

        public void setPriceDigit(int priceDigit) {
            this.priceDigit = priceDigit;
        }

        /**
         * Returns the stored array itself, so editing it changes this item's steps.
         */
        public String[] getDepthLevel() {
            return depthLevel;
        }

        public void setDepthLevel(String[] depthLevel) {
            this.depthLevel = depthLevel;
        }
    }
}

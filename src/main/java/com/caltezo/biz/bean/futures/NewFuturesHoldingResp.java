package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * The positions of one account (main or sub account) in a coin's contracts.
 */
public class NewFuturesHoldingResp {
    public String accountName = "";
    /**
     * 1 for the main account.
     */
    public int isMasterAccount;
    public String liquidationModel;
    public ArrayList<Holding> holding;

    /**
     * One position: a contract (instrumentId) and a side ("long" or "short").
     */
    public static class Holding {
        public String instrumentId;
        public String direction;
        public String marginMode;
        public String leverage;
        public String qty;
        public String availQty;
        public String avgCost;
        public String margin;
        public String unrealizedPnl;
        public String pnlRatio;
        /** Realised plus unrealised profit of the position. */
        public String pnl;
        /** Last traded price of the contract. */
        public String last;
        public String liquidationPrice;
        /** Margin ratio and maintenance margin ratio, as fractions. */
        public String marginRatio;
        public String maintainenceRatio;

        // Getters for the Java close dialogs, which read a position through PositionInfo.
        public String getInstrumentId() {
            return instrumentId;
        }

        public String getLeverage() {
            return leverage;
        }

        public String getQty() {
            return qty;
        }

        public String getAvailQty() {
            return availQty;
        }

        public String getAvgCost() {
            return avgCost;
        }
    }
}

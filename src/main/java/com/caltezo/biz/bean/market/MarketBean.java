/*
 * Holds groups of trading pairs and MSymbol, a symbol entry that extends the group record;
 * constructors set defaults so new objects hold empty strings and an empty list, not nulls.
 */
package com.caltezo.biz.bean.market;

import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;

import java.util.ArrayList;

public class MarketBean {

    public static class GroupSymbol implements Cloneable {
        public int id;
        public int groupId; // 自选组id, -1表示未添加过自选组
        public String groupName; // 自选组名
        public ArrayList<CoinPairsBean.CoinPairsItem> coinPairsItems; // 自选组中的交易对

        public GroupSymbol() {
            this.groupId = -1;
            this.groupName = "";
            this.coinPairsItems = new ArrayList<>();
        }

        @Override
        public GroupSymbol clone() throws CloneNotSupportedException {
            return (GroupSymbol) super.clone();
        }
    }

    public static class MSymbol extends GroupSymbol {
        public String title; // 交易对名, 同symbol
        public String symbol; // 交易对名
        /**
         * Hides GroupSymbol.id rather than overriding it, so code holding a GroupSymbol reference
         * reads the parent's id.
         */
        public int id; // 交易对id

        public MSymbol() {
            super();
            this.title = "";
            this.symbol = "";
            this.id = -9000;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
            this.title = symbol;
        }
    }

    @Deprecated
    public static class QuotesWithLtcResp extends ArrayList<CoinSelectBean.Other> {
    }
}

/*
 * Describes the coin list response. Each CoinListBean carries naming, market and grouping fields,
 * plus a shared comparator for sorting by full name.
 */
package com.caltezo.biz.bean;

import java.util.ArrayList;
import java.util.Comparator;

public class GetCoinListBean {

    public static class Resp {
        public ArrayList<CoinListBean> coinList;
    }

    public static class CoinListBean {
        public String coinName;//币种名称(全称等)
        public String symbol;//币种编号(如 BTC)
        public String market;//国内市场
        public String sign;//币种简称
        public String groupId;//国内币种id
        public int code;// 价格阶梯使用
        public boolean isHot = false;//特殊标识（热，新）
        /**
         * Orders by coinName through String.compareTo, which is case-sensitive. A null coinName on
         * either side throws NullPointerException during a sort.
         */
        public static final Comparator<CoinListBean> COMPARATOR = new Comparator<CoinListBean>() {
            @Override
            public int compare(CoinListBean coinListBean, CoinListBean t1) {
                return coinListBean.coinName.compareTo(t1.coinName);
            }
        };
    }
}
